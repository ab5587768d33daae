/*
 * Shows the books of one book menu: a header with the menu's name, book count and up to three
 * cover images, and a paged list of books below it. initView reads the menu bean from the
 * launching intent, lays out the views under the status bar, fills the header, wires the adapter's
 * click and load-more callbacks and requests the first page. Each server response goes through
 * showListData, which replaces, appends to or ends the list depending on the page number. The
 * mutable currentPage is shared by the load-more listener, the request and the failure handler, so
 * they must stay in step.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.jc.base.imageshow.GlideRoundTransfrom
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ColorMode
import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.itemdecoration.BlankItemDecoration
import com.jc.base.widget.refresh.ListLoadMoreView
import com.fenlerel.bookview.utils.ScreenUtils
import com.fenlerel.bookview.utils.StringUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookMenuItemBean
import com.fenlerel.rmbook.model.bean.ClassificationBooksBean
import com.fenlerel.rmbook.net.BookCityServer
import com.fenlerel.rmbook.utils.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_book_package_list.*

class BookPackageListActivity : AppBaseMvpActivity<Nothing>() {

    companion object {

        /**
         * Extra key written by both launchers and read back in initView with getSerializableExtra,
         * so the bean must travel as a Serializable.
         */
        const val KEY_BOOK_MENU = "key1"

        fun showBookMenuBooks(activity: Activity, bookMenuItemBean: BookMenuItemBean) {
            val intent = Intent(activity, BookPackageListActivity::class.java)
            intent.putExtra(KEY_BOOK_MENU, bookMenuItemBean)
            activity.startActivity(intent)
        }

        fun showBookMenuList(
            activity: Activity,
            bookMenuItemBean: BookMenuItemBean,
            view: View
        ) {
            val intent = Intent(activity, BookPackageListActivity::class.java).apply {
                putExtra(KEY_BOOK_MENU, bookMenuItemBean)
            }
            activity.startActivity(intent)
        }
    }

    // No presenter is created; all loading is done directly in this activity.
    override fun createPresenter() = null

    override fun getLayoutId() = R.layout.activity_book_package_list

    override fun initView(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitleBookList)
        tvTitle.text = title

        // Dark status-bar icons in day mode and light ones at night; the chained calls below apply
        // to whichever builder the if expression returns.
        if (ColorMode.isNightModeOn(this)) {
            ImmersionBar.with(this).statusBarDarkFont(false)
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true)
        }.fitsSystemWindows(false).statusBarColor(R.color.transparent).init()

        ivBackMenuHead.setOnClickListener {
            onBackPressed()
        }

        // Mutating gives this view its own drawable state, so later changes to the background stay
        // local instead of reaching views that share the same drawable.
        llBookList.background.mutate()

        // The status bar is drawn over the content (fitsSystemWindows false), so these views are
        // sized or shifted by its height; rootLayout also clears a 52dp bar below it.
        ViewUtil.setStatusHeigth(llBookList, ScreenUtils.getStatusBarHeight())
        ViewUtil.setViewMarginTop(titleBar, ScreenUtils.getStatusBarHeight())

        ViewUtil.setStatusHeigth(appBarLayout, ScreenUtils.getStatusBarHeight())
        ViewUtil.setViewMarginTop(appToolBar, ScreenUtils.getStatusBarHeight())
        ViewUtil.setViewMarginTop(rootLayout, ScreenUtils.getStatusBarHeight() + ScreenUtils.dpToPx(52))

        // Must run before showHeadView and the load-more listener, which read the lateinit bean; a
        // missing extra fails this cast.
        bookMenuItemBean = intent.getSerializableExtra(KEY_BOOK_MENU) as BookMenuItemBean
        showHeadView(bookMenuItemBean)

        mAdapter.setLoadMoreView(ListLoadMoreView())

        packageListRecyclerView.addItemDecoration(
            BlankItemDecoration(ScreenUtils.dpToPxf(16f), 1, ScreenUtils.dpToPxf(12f), ScreenUtils.dpToPxf(16f))
        )
        packageListRecyclerView.adapter = this@BookPackageListActivity.mAdapter
        // Opens the detail screen for the tapped book, cast from the adapter's data at that
        // position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.show(
                this@BookPackageListActivity,
                adapter?.data?.get(position) as BookBean
            )
        }
        // The page is advanced before the request; onFailed steps it back so a retry asks for the
        // same page.
        mAdapter.setOnLoadMoreListener({
            this@BookPackageListActivity.currentPage += 1
            getBookMenuBooks(bookMenuItemBean.id)
        }, packageListRecyclerView)

        getBookMenuBooks(bookMenuItemBean.id)
    }

    class PackageListAdapter(val id: Int) : BaseQuickAdapter<BookBean, AppViewHolder>(id) {

        /**
         * Below 10000 the raw count is shown; above, it is divided by 10000 and rounded half up to
         * a whole number, e.g. 12345 gives 1.2345, which becomes "1万", and 15000 becomes "2万".
         */
        private fun formatBookWordCount(wordCount: Int) =
            if (wordCount < 10000) {
                wordCount.toString()
            } else {
                BigDecimal(wordCount).divide(
                    BigDecimal(10000),
                    0,
                    BigDecimal.ROUND_HALF_UP
                ).intValueExact()
                    .toString() + "万"
            }

        override fun convert(helper: AppViewHolder, item: BookBean?) {
            item?.let {
                helper.setText(R.id.tvBookName, it.bookName)
                    .setText(
                        com.fenlerel.bookview.R.id.tvBookAuthor,
                        "作者：" + it.author.name
                    )
                // Status 0 shows the word count with the time since lastTime; any other status
                // shows the count with a completed marker.
                helper.setText(
                    R.id.tvBookWordNum,
                    if (it.bookStatus == 0) {
                        formatBookWordCount(it.wordQuantity) + "字 ｜ " + StringUtils.getToTodayTime(
                            it.lastTime
                        )
                    } else {
                        formatBookWordCount(it.wordQuantity) + "字 | 完本"
                    }
                )

                helper.setRoundImage(R.id.imgBookCover, it.bookImgurl)
            }
        }

    }

    val mAdapter by lazy { PackageListAdapter(R.layout.item_package_book_item) }

    // Page numbers start at 1, which showListData treats as a fresh list rather than an append.
    var currentPage = 1
    lateinit var bookMenuItemBean: BookMenuItemBean


    // The menu id is sent with the current page; bindToLifecycle ties the subscription to this
    // activity, the request runs on the io scheduler and results arrive on the main thread.
    private fun getBookMenuBooks(mixId: String) {
        RetrofitFactory.instance
            .create(BookCityServer::class.java)
            .getBookMenuBooks(mixId, currentPage)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) //在主线程显示结果
            .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                override fun onSuccess(data: ClassificationBooksBean?) {
                    this@BookPackageListActivity.hideLoading()
                    // A null body only shows a toast and leaves the list and the load-more footer
                    // untouched.
                    data?.let {
                        showListData(currentPage, it.gridData.toMutableList())
                    } ?: ToastUtils.showShort("网络服务异常")
                }

                // On the first page only the toast appears; the footer is put into its failed
                // state only for later pages.
                override fun onFailed(code: Int, errorMessage: String?) {
                    this@BookPackageListActivity.hideLoading()
                    ToastUtils.showShort(errorMessage)
                    // A failed next page steps the page back, so the footer's retry asks for it again.
                    if (currentPage > 1) {
                        currentPage -= 1
                        mAdapter.loadMoreFail()
                    }
                }
            })
    }


    // Fills the header from the menu bean; the count is inserted into a formatted string resource.
    fun showHeadView(item: BookMenuItemBean) {
        tvTitle.text = item.name
        tvUserData.text = resources.getString(
            R.string.format_total_ben,
            item.bookNumber
        )
        // Only the first three images are used and any beyond are ignored; with fewer, the
        // remaining image views keep whatever the layout gives them. The second image is tinted
        // and the third is tinted more heavily and drawn at 20% alpha.
        for ((index, images) in item.getImageList().withIndex()) {
            when (index) {
                0 -> {
                    setRoundImage(imgBig, images)
                }
                1 -> {
                    setRoundImage(imgMiddle, images)
                    imgMiddle.setColorFilter(
                        Color.parseColor("#A0888888"),
                        PorterDuff.Mode.SRC_ATOP
                    );
                }
                2 -> {
                    setRoundImage(imgLast, images)
                    imgLast.setColorFilter(Color.parseColor("#EE888888"), PorterDuff.Mode.SRC_ATOP);
                    imgLast.alpha = 0.2f
                }
            }
        }
    }

    fun noData() {}

    fun noMoreData() {
        mAdapter.loadMoreEnd()
    }

    // The parameter shadows the field with the same name. loadMoreComplete resets the footer
    // first; then -1 replaces the data and turns load-more off, 1 replaces the data, and a higher
    // page appends or, when empty, marks the end. Any other value changes nothing beyond that
    // reset.
    private fun showListData(currentPage: Int, newList: MutableList<BookBean>?) {
        mAdapter.loadMoreComplete()
        when {
            currentPage == -1 -> {
                mAdapter.loadMoreEnd()
                mAdapter.setOnLoadMoreListener(null, packageListRecyclerView)
                mAdapter.setNewData(newList)
            }
            1 == currentPage -> {
                mAdapter.setNewData(newList)
                if (null == newList || newList.isEmpty()) {
                    noData()
                }
            }
            currentPage > 1 -> {
                if (newList != null && newList.isNotEmpty()) {
                    mAdapter.addData(newList)
                } else {
                    noMoreData()
                }
            }
        }
    }

    // Clears the toolbar's middle title, since this screen's titles are set in its own header
    // views.
    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        toolBar?.setMiddleTitle("")
    }

    // Loads the image with 4-corner rounding; the placeholder shows while loading, the fallback
    // for a null URL, and the error image if loading fails.
    fun setRoundImage(view: ImageView, imageUrl: String?) {
        val options = RequestOptions()
            .placeholder(R.drawable.image_default)
            .fallback(R.drawable.image_default)
            .error(R.drawable.image_error)
            .transform(GlideRoundTransfrom(view.context, 4, true))
        Glide.with(view).load(imageUrl).apply(options).into(view)
    }
}

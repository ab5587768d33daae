/*
 * Shows the detail page for one book: a header with cover, title, clickable author and category
 * links, word count, a foldable description, chapter status and tags; a list of reply, author,
 * same-category and friends-read sections; and a bottom bar for reading, downloading and adding
 * the book to the shelf. initView reads the book id or book bean from the launching intent, builds
 * the header and a fixed four-slot placeholder list, and binds the header at once when a bean was
 * passed. The presenter is built from that id. Its callbacks (onGetBookDetail, showBookReply and
 * the other show* methods) fill list slots by index and rebind the header. onResume asks again for
 * the shelf record each time, and setInShelf and setDownloadedAll update the bottom bar from it.
 * Comment pages open in a web view with URLs built by appendUrlParam, and sign-in and
 * download-complete events from LiveEventBus trigger reloads.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cj.sharesdk.ShareData
import com.gyf.immersionbar.ImmersionBar
import com.jc.base.util.ColorMode
import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.NopaddingTextView
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.bookview.model.bean.AuthorBean
import com.fenlerel.bookview.model.bean.BookShareBean
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.bookview.utils.ScreenUtils
import com.fenlerel.bookview.utils.StringUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IBookDetailView
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookClassifyBean
import com.fenlerel.rmbook.model.bean.BookReplyBean
import com.fenlerel.rmbook.model.bean.BookReplyItemBean
import com.fenlerel.rmbook.model.bean.BookTagBean
import com.fenlerel.rmbook.module.MainActivity
import com.fenlerel.rmbook.module.bookcity.adapter.BookDetailAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.BookDetailMultiItem
import com.fenlerel.rmbook.module.bookcity.presenter.BookDetailPresenter
import com.fenlerel.rmbook.module.bookshelf.ReadActivity
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.module.mine.SignInActivity
import com.fenlerel.rmbook.utils.ViewUtil
import com.fenlerel.rmbook.views.BookShareDialog
import com.fenlerel.rmbook.views.GlideBlurTransformation

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_book_detail.*
import kotlinx.android.synthetic.main.item_book_detail_des.view.*

import java.math.BigDecimal
import java.util.HashMap

/**
 * One activity serves as the detail view contract and as the click listener for the header, the
 * bottom bar and the top back and share buttons; onClick dispatches by view id.
 */
class BookDetailActivity() : AppBaseMvpActivity<BookDetailPresenter>(), IBookDetailView,
    View.OnClickListener {

    /**
     * There are two entry points: one passes only an id under KEY_BOOKID, the other a whole
     * serializable BookBean under KEY_BOOK. initView reads both extras and falls back to the
     * bean's id when the id extra is empty.
     */
    companion object {
        /**
         * bookid 参数key
         */
        const val KEY_BOOKID = "id"

        /**
         * book bean 参数key
         */
        const val KEY_BOOK = "book"

        /**
         * 跳转去阅读页面时 onActivityResult 的请求码
         */
        const val REQUSEST_CODE_READ = 1

        /**
         * 跳转去发表评论页面时 onActivityResult 的请求码
         */
        const val REQUEST_CODE_WRITE_COMMENTS = 2

        /**
         * 启动此Activity的方法
         */
        @JvmStatic
        fun show(activity: Activity, bookId: String?) {
            // A null or empty id shows the params_error toast and starts nothing, so this entry
            // point never opens the page without an id.
            if (TextUtils.isEmpty(bookId)) {
                ToastUtils.show(activity.resources.getString(R.string.params_error))
                return
            }
            val intent = Intent(activity, BookDetailActivity::class.java)
            intent.putExtra(KEY_BOOKID, bookId)
            activity.startActivity(intent)
        }

        /**
         * No id check is made here; the bean carries its own id. onConfigurationChanged also uses
         * this overload to restart the page with the already loaded book.
         */
        @JvmStatic
        fun show(activity: Context, book: BookBean) {
            val intent = Intent(activity, BookDetailActivity::class.java)
            intent.putExtra(KEY_BOOK, book)
            activity.startActivity(intent)
        }
    }

    /**
     * 书籍详情
     */
    var mBookDetail: BookBean? = null

    /**
     * 书架中的书籍
     */
    var collBookBean: CollBookBean? = null

    /**
     * 书籍id
     */
    var mBookId: String? = ""

    /**
     * header
     */
    lateinit var headView: View

    /**
     * header holder
     */
    var headViewHolder: HeadViewHolder? = null

    /**
     * 详情页列表数据
     */
    private val dataList: MutableList<BookDetailMultiItem> = arrayListOf()

    /**
     * adapter
     */
    var mAdapter: BookDetailAdapter? = null

    /**
     * is fold desc ?
     */
    private var isFoldDes = true

    /**
     * Both drawables are created on first use in setInShelf and setDownloadedAll and then reused.
     * Their bounds are set once to the minimum size, because setCompoundDrawables draws nothing
     * for a drawable without bounds.
     */
    private var inShelfDrawable: Drawable? = null
    private var downloadedDrawable: Drawable? = null


    //顶部view
    lateinit var topViewBookDetail: View

    //顶部头部的背景view 用来做模糊渲染的
    lateinit var viewHeaderBg: View

    //是否是夜间模式
    private var isNightMode = false


    /**
     * type selects both the click action and the expected class of data: 1 needs an AuthorBean and
     * opens that author's page, and 2 needs a BookClassifyBean and opens its category book list.
     * Any other type does nothing. bindData always pairs type 1 with the author and type 2 with a
     * category, which keeps the casts valid.
     */
    inner class MyClickableSpan<T>(private val type: Int, val data: T) : ClickableSpan() {
        override fun onClick(widget: View) {
            when (type) {
                1 -> {
                    AuthorDetailsActivity.show(this@BookDetailActivity, (data as AuthorBean).id)
                }
                2 -> {
                    BookListActivity.showClassifyBookList(this@BookDetailActivity, (data as BookClassifyBean))
                }
            }
        }

        /**
         * super applies the default link style first; the colour and underline are then
         * overridden, so the span draws in azure without an underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = resources.getColor(R.color.azure)
            ds.isUnderlineText = false
        }
    }

    //格式化字数数量
    private fun formatBookWordCount(count: Int): String {
        // Counts below 10000 are shown as plain digits. Larger counts are divided by 10000 and
        // rounded half up to a whole number before formatting with format_wan. For example, 9999
        // gives "9999", 125000 gives 12.5 and rounds to 13, and 124999 rounds to 12.
        return if (count < 10000) count.toString() else resources.getString(R.string.format_wan, BigDecimal(count).divide(BigDecimal(10000), 0, BigDecimal.ROUND_HALF_UP).intValueExact())
    }

    //模糊背景
    private fun blurBackground(path: String) {
        // Loads the cover as a bitmap, runs it through the blur transformation and sets the result
        // as the header background once it is ready. viewHeaderBg must already be assigned in
        // initView before this runs from onGetBookDetail.
        val builder = Glide.with(this).asBitmap()
            .load(path)

        val transformation = GlideBlurTransformation(application)
        builder.apply(RequestOptions().transform(transformation))
            .into(object : SimpleTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    viewHeaderBg.background = BitmapDrawable(resource)
                }
            })
    }

    /**
     * 阅读书籍
     */
    private fun readBook() {
        // Nothing happens until a book detail is known. The existing shelf record is preferred;
        // otherwise a shelf bean is converted from the detail, so reading works for books not yet
        // on the shelf.
        mBookDetail?.let {
            ReadActivity.startActivityForResult(
                this@BookDetailActivity,
                collBookBean ?: BookBean.convertToBookShelfBean(it), REQUSEST_CODE_READ
            )
        }
    }

    /**
     * header holder
     */
    inner class HeadViewHolder(override val containerView: View) :
        LayoutContainer {

        /**
         * The tag adapter is created on the first non-empty tag bind and reused by later binds of
         * the same header.
         */
        val classificationAdapter by lazy {
            BookTagAdapter()
        }

        //绑定主要数据
        fun bindData(data: BookBean) {
            //绑定头部数据
            GlideUtils.setDefaultBookCoverRoundImage(topViewBookDetail.findViewById<ImageView>(R.id.imgBookCover), data.bookImgurl)
            topViewBookDetail.findViewById<TextView>(R.id.tvBookName).text = data.bookName

            // The author name and category names are joined into one string for tvBookAuthor. Each
            // part gets its own span, located by the first occurrence of its text in the builder
            // at that moment.
            val builder = SpannableStringBuilder()

            //绑定作者数据
            if (!TextUtils.isEmpty(data.author.name)) {
                builder.append(data.author.name)
                val span = MyClickableSpan(1, data.author)
                builder.setSpan(
                    span,
                    builder.indexOf(data.author.name),
                    builder.indexOf(data.author.name) + data.author.name.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            //绑定分类数据 展示主要的两个分类
            val classifyCount = data.classifyList.size
            // At most two category names are shown. With author "A" and categories X, Y, Z the
            // text is "A / X / Y". With no author, X is appended bare, Y gets the " / " prefix,
            // and the loop stops at Z because index 2 fails the index < 2 check.
            for (index in 0 until classifyCount) {
                val content = data.classifyList[index]
                if (builder.isEmpty()) {
                    builder.append(content.name)
                } else {
                    if (index < 2) {
                        builder.append(" / ${content.name}")
                    } else {
                        break
                    }
                }

                val span = MyClickableSpan(2, content)
                builder.setSpan(
                    span,
                    builder.indexOf(content.name),
                    builder.indexOf(content.name) + content.name.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            //绑定简介数据
            topViewBookDetail.findViewById<TextView>(R.id.tvBookAuthor).movementMethod = LinkMovementMethod.getInstance()
            // LinkMovementMethod is set first because without it the TextView does not pass taps
            // to its ClickableSpans.
            topViewBookDetail.findViewById<TextView>(R.id.tvBookAuthor).text = builder

            headView.tvTxtNum.text =
                resources.getString(
                    R.string.format_zi,
                    formatBookWordCount(data.wordQuantity)
                )

            //绑定描述

            headView.tvDesc.maxLines = 2
            // The text is set under a two-line limit and then lineCount is checked. A single line
            // hides the expand indicator and removes the click handler. Otherwise the text stays
            // folded and taps go to onClick, which toggles between folded and expanded.
            headView.tvDesc.text = data.bookDes
            if (headView.tvDesc.lineCount == 1) {
                headView.descMoreLay.visibility = View.GONE
                headView.descMoreImg.visibility = View.GONE
                headView.tvDesc.setOnClickListener(null)
            } else {
                headView.tvDesc.maxLines = 2
                headView.descMoreLay.visibility = View.VISIBLE
                headView.descMoreImg.visibility = View.VISIBLE
                headView.tvDesc.setOnClickListener(this@BookDetailActivity)
            }

            // Status 0 shows the latest chapter name and status 1 shows the finished text with the
            // chapter count. Any other status leaves the previous text in place.
            if (data.bookStatus == 0) {
                headView.tvCatalogInfo.text = data.lastUpdateChapter
            } else if (data.bookStatus == 1) {
                headView.tvCatalogInfo.text =
                    resources.getString(R.string.format_book_status_finish, data.chapterQuantity)
            }
            // Any exception while formatting the last update time leaves the time text empty
            // instead of failing the bind.
            var time: String?
            try {
                time = StringUtils.getToTodayTime(data.lastTime)
            } catch (ex: Exception) {
                time = ""
            }
            headView.tvCatalogTime.text = time

            // An empty tag list hides the tag row. The adapter and its click listener, which opens
            // the tag's book list, are attached only on the first non-empty bind; later binds only
            // replace the data.
            if (data.tagList.isEmpty()) {
                headView.tagRecyclerView.visibility = View.GONE
            } else {
                if (headView.tagRecyclerView.adapter == null) {
                    classificationAdapter.setNewData(data.tagList)
                    classificationAdapter.setOnItemClickListener { adapter, view, position ->
                        val bean = classificationAdapter.data[position] as BookTagBean
                        BookListActivity.showTagBookList(this@BookDetailActivity, bean)
                    }
                    headView.tagRecyclerView.adapter = classificationAdapter
                } else {
                    classificationAdapter.setNewData(data.tagList)
                }
            }
            // Both chapter views route through onClick to the chapter list page.
            headView.tvCatalogInfo.setOnClickListener(this@BookDetailActivity)
            headView.tvCatalogTime.setOnClickListener(this@BookDetailActivity)
        }

        //绑定评论数据
        fun bindReplyData(reply: BookReplyBean) {

            // With zero replies, tapping the count opens the write-comment page and the count text
            // is not changed here. With any replies, the tap opens the comment list and the text
            // shows the formatted count. These listeners replace the one set to the activity in
            // initView.
            if (reply.count == 0) {
                headView.tvNumReplyThisBook.setOnClickListener { writeComments() }
                return
            }

            headView.tvNumReplyThisBook.setOnClickListener { showCommentsList() }

            if (reply.count == 0) {
                headView.tvNumReplyThisBook.text = resources.getString(R.string.comments_default)
            } else {
                headView.tvNumReplyThisBook.text =
                    resources.getString(R.string.format_comment_count, reply.count)
            }
        }

    }


    /**************************************** 父类方法重写 ****************************************/

    override fun initView(savedInstanceState: Bundle?) {
        //判断是否是夜间模式
        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // The mode at creation is recorded; onConfigurationChanged compares the new mode against
        // it to decide whether to restart.
        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            isNightMode = true
        }

        btnRead.setOnClickListener(this)
        btnDownload.setOnClickListener(this)

        // Either extra may be missing: the bean is null when only an id was passed, and the id is
        // null or empty when only a bean was passed.
        mBookDetail = intent.getSerializableExtra(KEY_BOOK) as BookBean?
        mBookId = intent.getStringExtra(KEY_BOOKID)

        //设置标题
        if (TextUtils.isEmpty(mBookId)) {
            // With no id extra, the id and the toolbar title come from the bean; without a bean as
            // well, both stay unset.
            mBookDetail?.let {
                mBookId = it.id
                tvTitleBookDetail.text = it.bookName
            }
        }

        //初始化headview
        headView = LayoutInflater.from(this).inflate(R.layout.item_book_detail_des, null, false)
        // The header is inflated with no parent because the adapter adds it as a header view
        // below. Its tag row scrolls horizontally.
        headView.tagRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        //actionBar 设置间距
        ViewUtil.setViewMarginTop(toolbar, ScreenUtils.getStatusBarHeight())

        headView.tvNumReplyThisBook.setOnClickListener(this)
        headView.tvDesc.setOnClickListener(this)
        ivBackDetailHead.setOnClickListener(this)
        ivShareDetailHead.setOnClickListener(this)

        topViewBookDetail = this@BookDetailActivity.findViewById(R.id.topBookDetail)
        viewHeaderBg = topViewBookDetail.findViewById(R.id.viewHeaderBookDetail)

        headViewHolder = HeadViewHolder(headView)

        mAdapter = BookDetailAdapter(dataList)
        //假数据占位
        dataList.add(BookDetailMultiItem(0, null))
        dataList.add(BookDetailMultiItem(1, null))
        dataList.add(BookDetailMultiItem(2, null))
        dataList.add(BookDetailMultiItem(3, null))

        val footer: View = View.inflate(this, R.layout.item_no_data_footer, null)
        // The footer and header are added to the adapter, and the header goes in after the adapter
        // is attached to the RecyclerView.
        mAdapter!!.addFooterView(footer)
        bookDetailRecyclerView.adapter = mAdapter
        mAdapter?.addHeaderView(headView)

        //数据绑定
        mBookDetail?.let {
            // When launched with a bean, the header is filled at once from it, before the
            // presenter delivers the fresh detail to onGetBookDetail.
            headViewHolder!!.bindData(it)
        }

        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    //评论更多
                    R.id.llLookAll -> {
                        showCommentsList()
                    }
                    //写评论
                    R.id.btnAddReply -> {
                        writeComments()
                    }
                    //查看更多读过的书
                    R.id.btnChange -> {
                        // The friends-read list page opens only once a detail with an id is known.
                        val book = mBookDetail
                        val id = book?.id
                        if (id != null) {
                            BookListActivity.showFriendReadMore(this@BookDetailActivity, id)
                        }
                    }
                    //刷新同分类
                    R.id.btnClassifySameChange -> {
                        // The refresh uses the first category's id. A null or empty category list,
                        // or no detail yet, does nothing.
                        mBookDetail?.let {
                            val list = it.classifyList
                            if (list != null) {
                                if (!list.isEmpty()) {
                                    presenter.getClassifySameRecommendBooks(list[0].id)
                                }
                            }
                        }
                    }
                    //查看作者其他书籍更多
                    R.id.btnAuthorOtherBooksMore -> {
                        AuthorDetailsActivity.show(this@BookDetailActivity, mBookDetail?.author?.id!!)
                    }
                }
            }
        })

        // This listener handles clicks inside reply rows. position indexes the reply list of slot
        // 0.
        mAdapter?.replyListenter = (object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View?,
                position: Int
            ) {
                when (view?.id) {
                    R.id.imgMore -> {
                        showReplayMoreDialog(adapter.data[position] as BookReplyItemBean)
                    }
                    R.id.tvPinLun -> {
                        showItemCommentsDetail(position)
                    }
                    R.id.tvZan -> {
                        // A like is sent only for an item not yet liked and only when signed in;
                        // otherwise the sign-in page opens. The outcome comes back through
                        // likeStatus with the same item.
                        val item =
                            (dataList[0].rawData as BookReplyBean).list?.get(position) as BookReplyItemBean
                        if (!item.isLike()) {
                            if (UserModel.getInstance().isLogin()) {
                                presenter.like(item)
                            } else {
                                showSignInActivity()
                            }
                        }
                    }

                }

            }

        })


        val isLightModel = !ColorMode.isNightModeOn(this)
        // The status bar is transparent and the content draws under it. Light mode passes false to
        // statusBarDarkFont and night mode passes true.
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent).fitsSystemWindows(false)
            .apply {
                if (isLightModel) {
                    statusBarDarkFont(false)
                } else {
                    statusBarDarkFont(true)
                }
            }
            .init()
        //监听登录
        LiveEventBus.get("user_sign_in", Int::class.java).observe(this, Observer {
            // The observer is tied to this activity's lifecycle. Each sign-in event reloads the
            // replies, so login-dependent reply data is refreshed.
            presenter.getBookReplys(mBookId!!)
        })
        //监听章节下载
        LiveEventBus.get("download_all_chapters", String::class.java).observe(this, Observer {
            // The download-complete event carries a book id; only an event for this page's book
            // marks the download button as done.
            if (TextUtils.equals(mBookId, it)) {
                setDownloadedAll()
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // The shelf record is queried on every resume, so returning from reading, downloading or
        // signing in refreshes the bottom bar through onGetIsInBookShelf.
        presenter.getBookShelfBookByBookId(mBookId!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_detail
    }

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun createPresenter(): BookDetailPresenter {
        // When a bean was passed, its id is used; otherwise the id extra is used.
        return if (mBookDetail == null) BookDetailPresenter(mBookId!!) else BookDetailPresenter(
            mBookDetail!!.id
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.book_detail_action_share -> {
                // The share menu action and the share icon in the header both request share data;
                // onGetShareData shows the dialog.
                presenter.getShareData(mBookId)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // When the night mode differs from the mode recorded at creation, the page finishes and
        // reopens with the loaded book so it is drawn in the new theme. Without a loaded book it
        // returns and keeps the current page. A change back to the original mode does nothing.
        val mode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (mode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                if (!isNightMode) {
                    val book = mBookDetail ?: return
                    finish()
                    BookDetailActivity.show(this, book)
                }
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                if (isNightMode) {
                    val book = mBookDetail ?: return
                    finish()
                    BookDetailActivity.show(this, book)
                }
            }
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRead -> {  // 阅读
                readBook()
            }
            R.id.btnDownload -> {
                // The property is copied to a local value so it can be smart-cast after the null
                // check.
                val collBookBean = collBookBean
                if (collBookBean == null) {
                    // 如果还未收藏书籍
                    DownloadActivity.showForResult(
                        this@BookDetailActivity,
                        BookBean.convertToBookShelfBean(mBookDetail!!)
                    )
                } else {
                    // 如果已经收藏了
                    DownloadActivity.showForResult(this@BookDetailActivity, collBookBean)
                }
            }
            R.id.btnAddToBookShelf -> {
                mBookDetail?.let {
                    // A book already on the shelf is ignored. Otherwise the presenter adds it,
                    // receiving the existing record, which may be null, and success arrives in
                    // addToBookShelfSuccess.
                    if (collBookBean?.isAddedBookShelf() == true) {
                        // 在书架中 什么都不做

                    } else {
                        // 不在书架中 加入书籍
                        presenter.addToBookShelf(it, collBookBean)
                    }
                }
            }

            //去往章列表页面
            R.id.tvCatalogInfo,
            R.id.tvCatalogTime -> {
                // The chapter list is told whether the book is on the shelf; no shelf record
                // counts as not added.
                BookChapterListActivity.show(
                    this,
                    mBookDetail!!,
                    collBookBean?.isAddedBookShelf() ?: false
                )
            }
            R.id.tvNumReplyThisBook -> {

                // This case fires only while the activity is still the listener from initView;
                // bindReplyData replaces it with its own lambdas.
                writeComments()
            }
            //折叠描述
            R.id.tvDesc -> {
                // A limit above 2 means the text is expanded, so it collapses back to two lines
                // and shows the indicator. Otherwise it expands with no line limit, hides the
                // indicator and scrolls the list to the top.
                if (headView.tvDesc.maxLines > 2) {
                    headView.tvDesc.maxLines = 2
                    headView.descMoreLay.visibility = View.VISIBLE
                    headView.descMoreImg.visibility = View.VISIBLE
                } else {
                    headView.tvDesc.maxLines = Int.MAX_VALUE
                    headView.descMoreLay.visibility = View.GONE
                    headView.descMoreImg.visibility = View.GONE
                    recyclerToTop()
                }
            }
            R.id.ivBackDetailHead -> {
                finish()
            }
            R.id.ivShareDetailHead -> {
                presenter.getShareData(mBookId)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A download result reporting all chapters downloaded marks the button as done. A
        // successful write-comment result reloads the replies, so a new comment appears.
        if (requestCode == DownloadActivity.REQUEST_CODE_DOWNLOAD && resultCode == DownloadActivity.RESULT_CODE_ALL_DOWNLOADED) {
            setDownloadedAll()
        } else if (requestCode == REQUEST_CODE_WRITE_COMMENTS && resultCode == RESULT_OK) {
            //重新请求评论列表
            presenter.getBookReplys(mBookId.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    //设置全部下载完成的标题
    private fun setDownloadedAll() {
        // Sets grey "downloaded" text and icon, then disables the button. The touch listener
        // returns true for every event, so no further download page can be opened from it. Calling
        // this again only reapplies the same state.
        tvDownload.text = resources.getString(R.string.downloaded)
        tvDownload.setTextColor(resources.getColor(R.color.cloudyBlue))
        if (downloadedDrawable == null) {
            downloadedDrawable = resources.getDrawable(R.drawable.dowloaded_icon_gray)
            downloadedDrawable?.setBounds(0, 0, downloadedDrawable!!.minimumWidth, downloadedDrawable!!.minimumHeight);
        }
        tvDownload.setCompoundDrawables(downloadedDrawable, null, null, null)
        btnDownload.isClickable = false
        btnDownload.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
    }

    //设置是否加入书架
    private fun setInShelf(bookshelfBean: CollBookBean?) {
        // The record is stored even when it is null. The label changes only for a record already
        // added to the shelf; a null record or one not added leaves the button text as it was.
        collBookBean = bookshelfBean
        collBookBean?.let {
            if (it.isAddedBookShelf()) {
                tvAddToBookShelf.text = resources.getString(R.string.added)
                tvAddToBookShelf.setTextColor(resources.getColor(R.color.cloudyBlue))
                if (inShelfDrawable == null) {
                    inShelfDrawable = resources.getDrawable(R.drawable.bookshelf_gray)
                    inShelfDrawable?.setBounds(
                        0,
                        0,
                        inShelfDrawable!!.minimumWidth,
                        inShelfDrawable!!.minimumHeight
                    )
                }
                tvAddToBookShelf.setCompoundDrawables(inShelfDrawable, null, null, null)
            }
        }
    }

    /**
     * Stores the fresh detail, sets the toolbar title and rebinds the header with it. If the book
     * has a shelf record, its completion flag, chapter count, update time and last chapter are
     * copied from the detail and the record is saved asynchronously.
     */
    override fun onGetBookDetail(book: BookBean) {
        mBookDetail = book
        findViewById<NopaddingTextView>(R.id.tvTitleBookDetail).text = book.bookName
        findViewById<NopaddingTextView>(R.id.tvTitleBookDetail).requestLayout()

        headViewHolder?.bindData(book)
        //已经收藏到书架 更新章节数
        collBookBean?.let {
            // Status 1 is the value bindData shows as finished, and the same check marks the shelf
            // record as complete.
            it.hasCp = book.bookStatus == 1
            it.chaptersCount = book.chapterQuantity
            it.updated = book.lastTime
            it.lastChapter = book.lastUpdateChapter
            BookRepository.getInstance().saveCollBookWithAsync(collBookBean)
        }

        // After the header is rebound, the list scrolls back to the top and the blurred cover
        // becomes the header background.
        recyclerToTop()

        blurBackground(book.bookImgurl)
    }

    override fun onGetBookDetailFailed(code: Int, msg: String) {
        when (code) {
            // Only code 1105 is handled, by switching to the book-off view; every other failure
            // code is ignored here.
            1105 -> {
                setBookOffView()
            }
        }
    }

    override fun onGetIsInBookShelf(isInBookShelf: Boolean, bookshelfBean: CollBookBean?) {
        // The read and download bar is shown only once the shelf state is known. The add-to-shelf
        // button gets its click listener here, so taps before this callback do nothing.
        layoutRead.visibility = View.VISIBLE
        collBookBean = bookshelfBean
        setInShelf(bookshelfBean)

        btnAddToBookShelf.setOnClickListener(this)
    }

    //添加到书架成功
    override fun addToBookShelfSuccess(collBookBean: CollBookBean) {
        setInShelf(collBookBean)
        ToastUtils.show(resources.getString(R.string.add_book_shelf_success))
    }

    //显示同类推荐书籍
    override fun showClassifySameRecommendBooks(books: MutableList<BookBean>) {
        // Slot 2 holds the same-category list; the adapter is redrawn in full so that section
        // picks up the new list.
        this.dataList[2].rawData = books
        mAdapter?.notifyDataSetChanged()
    }


    //显示评论
    override fun showBookReply(reply: BookReplyBean) {
        // Slot 0 holds the replies. The header's reply count is bound from the same bean, and the
        // list scrolls to the top.
        dataList[0].rawData = reply
        mAdapter?.notifyDataSetChanged()
        headViewHolder?.bindReplyData(reply)
        recyclerToTop()
    }

    //显示更多作者的其他书籍
    override fun showAuthorOtherBooks(bookList: MutableList<BookBean>) {
        // Slot 1 holds the author's other books.
        this.dataList[1].rawData = bookList
        mAdapter?.notifyDataSetChanged()
    }

    fun recyclerToTop() {
        // Position 0 is the adapter's header view, so this shows the book header.
        bookDetailRecyclerView.scrollToPosition(0)
    }


    //更多读过这些书籍
    override fun showFriendReadsBooks(books: MutableList<BookBean>) {
        // Slot 3 holds the books also read by other readers.
        dataList[3].rawData = books
        mAdapter?.notifyDataSetChanged()
    }

    override fun checkFinishChapter(isDownloadAll: Boolean) {
        // Only a true result changes the UI; false leaves the download button active.
        if (isDownloadAll) {
            setDownloadedAll()
        }
    }

    override fun onGetShareData(data: BookShareBean) {
        // The share bean's title, description, cover and link are copied into the share payload
        // that the dialog uses.
        val shareData = ShareData()
        shareData.title = data.bookName
        shareData.description = data.bookDes
        shareData.imageUrl = data.bookImgurl
        shareData.link = data.shareLink

        //调用分享按钮
        BookShareDialog(this, shareData).show()
    }

    // 拼接 url 参数，key 或 value 为空时返回原 url
    private fun appendUrlParam(url: String, key: String, value: String?): String {
        // A parameter is added only when both key and value are non-empty; otherwise the URL is
        // returned unchanged. The separator is '&' if the URL already has a '?', else '?'. For
        // example, "p?type=app" with tid=5 gives "p?type=app&tid=5". The value is appended without
        // encoding.
        if (key.isEmpty() || value.isNullOrEmpty()) {
            return url
        }
        return url + (if (url.contains("?")) '&' else '?') + key + '=' + value
    }

    // 点击评论框进入相应评论详情
    private fun showItemCommentsDetail(position: Int) {
        // The comment detail needs a signed-in user. The tid comes from the reply at the clicked
        // position; a null tid leaves the URL without a tid parameter.
        if (UserModel.getInstance().isLogin()) {
            val tid = (dataList[0].rawData as BookReplyBean).list?.get(position)?.tid
            CommonWebViewActivity.show(
                mContext as Activity,
                appendUrlParam("https://m.novel-site.example/book-discuss-detail?type=app", "tid", tid)
            )
        } else {
            showSignInActivity()
        }
    }

    // 显示评论更多弹窗
    private fun showReplayMoreDialog(commentItem: BookReplyItemBean) {
        // Builds a bottom sheet dialog from a fresh layout on each call. Its width is the screen
        // width less dpToPxf(1f), it closes on an outside touch, and it slides from the bottom.
        val bottomDialog = Dialog(this, R.style.BottomDialog)
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_replay_more, null)
        bottomDialog.setContentView(contentView)
        val layoutParams: ViewGroup.MarginLayoutParams =
            contentView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = resources.displayMetrics.widthPixels - ScreenUtils.dpToPxf(1f)
        contentView.layoutParams = layoutParams
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.window?.setGravity(Gravity.BOTTOM)
        bottomDialog.window?.setWindowAnimations(R.style.BottomDialog_Animation)
        contentView.findViewById<TextView>(R.id.topBtn).setOnClickListener {
            // For the user's own comment the top button deletes it. For anyone else's it sends a
            // report, which needs sign-in, with the book id, tid, rid and empty content. The
            // dialog closes in every case.
            if (commentItem.isOwn == 1) {
                presenter.deleteComment(commentItem.tid)
            } else {
                if (UserModel.getInstance().isLogin()) {
                    val map = HashMap<String, String>()
                    map["type"] = "7"
                    map["book_id"] = mBookId!!
                    map["tid"] = commentItem.tid
                    map["rid"] = commentItem.rid
                    map["content"] = ""
                    presenter.reportComment(map)
                } else {
                    showSignInActivity()
                }
            }
            bottomDialog.dismiss()
        }
        contentView.findViewById<TextView>(R.id.cancelBtn).setOnClickListener { v: View? ->
            bottomDialog.dismiss()
        }
        // The dialog can find topBtn here because setContentView has already attached contentView.
        // The label and colour match the action chosen in the click handler above.
        if (commentItem.isOwn == 1) {
            bottomDialog.findViewById<TextView>(R.id.topBtn).text =
                resources.getString(R.string.delete)
            bottomDialog.findViewById<TextView>(R.id.topBtn).setTextColor(
                resources.getColor(R.color.lightRed)
            )
        } else {
            bottomDialog.findViewById<TextView>(R.id.topBtn).text =
                resources.getString(R.string.replay)
            bottomDialog.findViewById<TextView>(R.id.topBtn).setTextColor(
                resources.getColor(R.color.charcoalGrey)
            )
        }

        bottomDialog.show()
    }

    // 顶部头部标题栏点击评论，直接显示评论列表
    fun showCommentsList() {
        // The comment list needs sign-in; its URL carries the book id under KEY_BOOKID and the
        // book name, and each is left out when null or empty.
        if (UserModel.getInstance().isLogin()) {
            //跳转评论列表
            var url = appendUrlParam("https://m.novel-site.example/book-discuss?type=app", KEY_BOOKID, mBookId)
            url = appendUrlParam(url, "name", mBookDetail?.bookName)
            CommonWebViewActivity.show(this@BookDetailActivity, url)
        } else {
            showSignInActivity()
        }
    }

    // 点击写书评
    fun writeComments() {
        // The page opens with REQUEST_CODE_WRITE_COMMENTS so that onActivityResult reloads the
        // replies after a successful post.
        if (UserModel.getInstance().isLogin()) {
            var url = appendUrlParam("https://m.novel-site.example/book-discuss-push?type=app", "source", "detail")
            url = appendUrlParam(url, "book_id", mBookId)
            CommonWebViewActivity.show(this@BookDetailActivity, url, REQUEST_CODE_WRITE_COMMENTS)
        } else {
            showSignInActivity()
        }
    }

    override fun likeStatus(success: Boolean, data: BookReplyItemBean) {
        if (success) {
            // On success the item is marked liked and its count is increased by one, for example
            // "12" to "13". The item is the same object held in the reply list, so a full redraw
            // shows the change.
            data.is_like = "1"
            data.likes = (data.likes.toInt() + 1 ).toString()
            mAdapter?.notifyDataSetChanged()
        }
    }


    private fun showSignInActivity() {
        // Sign-in is opened for a result; this page reloads replies through the user_sign_in event
        // observed in initView.
        SignInActivity.showForResult(this@BookDetailActivity)
    }


    /**
     * 书籍下架显示页面
     */
    private fun setBookOffView() {
        // Inflates the book-off overlay and collapses the app bar without animation. The overlay
        // consumes every touch, so the detail page under it cannot be used.
        findViewById<ViewStub>(R.id.book_off_view_stub).inflate()
        app_bar.setExpanded(false, false)

        findViewById<LinearLayout>(R.id.book_off_lay).setOnTouchListener { v, event -> true }

        // The share icon and title are hidden, and the overlay's toolbar is pushed down by the
        // status bar height because the content draws under the transparent status bar.
        ivShareDetailHead.visibility = View.INVISIBLE
        tvTitleBookDetail.visibility = View.INVISIBLE
        val statusBar = findViewById<AppToolBar>(R.id.book_off_appToolBar)
        val params = statusBar.layoutParams as LinearLayout.LayoutParams
        params.topMargin = ScreenUtils.getStatusBarHeight()
        statusBar.layoutParams = params

        findViewById<AppToolBar>(R.id.book_off_appToolBar)?.setMiddleTitle("")
        findViewById<AppToolBar>(R.id.book_off_appToolBar)?.setNavigationIcon(R.drawable.back_black)
        findViewById<AppToolBar>(R.id.book_off_appToolBar)?.setNavigationOnClickListener {
            finish()
        }

        // The bookshelf button opens the main screen with page_index 1 and finishes this page.
        findViewById<Button>(R.id.buttonToBookshelf)?.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("page_index", 1)
            startActivity(intent)
            this.finish()
        }

    }

    /**
     * Each tag row shows only the tag's name; clicks are wired in bindData.
     */
    class BookTagAdapter : BaseQuickAdapter<BookTagBean, AppViewHolder>(R.layout.item_classification_lab) {
        override fun convert(helper: AppViewHolder, item: BookTagBean) {
            helper.setText(R.id.classificationName, item.name)
        }
    }
}

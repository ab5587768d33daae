/*
 * Shows the screen reached when a book has nothing more to read. A tip icon and text are chosen
 * from the launch type. Up to a handful of books that other readers of the same book also read are
 * fetched and shown in a horizontal list. Buttons lead to main pages, to book details, or to a
 * longer list. The book list is fetched directly with Retrofit in this activity rather than
 * through the presenter. On every exit, finish reports RESULT_CODE to the caller.
 */
package com.fenlerel.rmbook.module.bookshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlerel.bookview.utils.ScreenUtils
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.itemdecoration.BlankItemDecoration
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IBookTerminateView
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.FriendReadResultBean
import com.fenlerel.rmbook.module.MainActivity
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.bookcity.BookListActivity
import com.fenlerel.rmbook.module.bookcity.adapter.OneBookItemAdapter
import com.fenlerel.rmbook.module.bookcity.presenter.BookTerminatePresenter
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookTerminateActivity : AppBaseMvpActivity<BookTerminatePresenter>(),IBookTerminateView,View.OnClickListener {
    /**
     * Null when launched without an id; in that case no books are requested and btnChange does
     * nothing.
     */
    private val mBookId: String? by lazy {
        intent.getStringExtra(KEY_BOOK_ID)
    }
    /**
     * Because of this override, every close, including back and the up arrow, returns RESULT_CODE
     * 1002 to the caller.
     */
    override fun finish() {
        setResult(RESULT_CODE)
        super.finish()
    }
    private val type:Int by lazy {
        // Defaults to 0 when the extra is missing, so the "read all" tip is shown.
        intent.getIntExtra(KEY_TYPE,0)
    }
    private val mAdapter:OneBookItemAdapter by lazy {
        OneBookItemAdapter(R.layout.item_book_detail_friends_read_book)
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.buttonToBookCity).setOnClickListener(this)
        findViewById<Button>(R.id.buttonToBookshelf).setOnClickListener(this)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerViewFriendRead).layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerViewFriendRead).adapter = mAdapter
        // Spacing arguments are 16dp, 0, 16dp, 16dp, in BlankItemDecoration's own parameter order.
        findViewById<RecyclerView>(R.id.recyclerViewFriendRead).addItemDecoration(
            BlankItemDecoration(
                ScreenUtils.dpToPxf(16f),0,
                ScreenUtils.dpToPxf(16f), ScreenUtils.dpToPxf(16f)
            )
        )



        // Any type other than 0 or 1 leaves the layout's default icon and tip text unchanged.
        if (type == 0) {
            findViewById<ImageView>(R.id.tipsIcon).setImageResource(R.drawable.record_full)
            findViewById<TextView>(R.id.tips).setText(resources.getString(R.string.read_all_finish))
        } else if (type == 1) {
            findViewById<ImageView>(R.id.tipsIcon).setImageResource(R.drawable.chapter_full)
            findViewById<TextView>(R.id.tips).setText(resources.getString(R.string.read_no_update_more))

        }
        mBookId?.let { getFriendReadsBooksByBookId(it)}
        // Each item is cast to BookBean, so the adapter must hold only BookBean entries.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            BookDetailActivity.show(mContext,mAdapter.data[position] as BookBean)
        }

        findViewById<TextView>(R.id.btnChange).setOnClickListener {
            // Opens the fuller list of books read by readers of this book, using the same id.
            mBookId?.let { BookListActivity.showFriendReadMore(this, it) }
        }
    }
    private fun getFriendReadsBooksByBookId(bookId:String) {
        showLoading()
        // The network call runs on the io scheduler and its result is delivered on the main
        // thread, where the adapter can be updated. bindToLifecycle ties the subscription to this
        // activity's lifecycle.
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java).getCurrentReaderBooks(bookId, 1, 4)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<FriendReadResultBean>() {
                override fun onSuccess(data: FriendReadResultBean?) {
                    // The loading indicator is hidden on both success and failure. A null body or
                    // null list leaves the list empty, and a failure shows no message.
                    hideLoading()
                    data?.data?.let {
                        showFriendReadsBooks(it)
                    }
                }
                override fun onFailed(code: Int, message: String?) {
                    hideLoading()
                }
            })
    }
    private fun showFriendReadsBooks(books:List<BookBean>) {
        // Replaces the adapter's items instead of adding to them.
        mAdapter.setNewData(books)
    }
    override fun createPresenter(): BookTerminatePresenter {
        return BookTerminatePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_terminate
    }

    override fun onClick(v: View?) {
        // The clicked view is compared against the buttons looked up again here. buttonToBookCity
        // opens main page index 1 and buttonToBookshelf opens index 0.
        if (v == findViewById<Button>(R.id.buttonToBookCity)) {
            MainActivity.showPage(this,1)
        } else if (v == findViewById<Button>(R.id.buttonToBookshelf)) {
            MainActivity.showPage(this,0)
        }
    }
    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        // Clears the title and shows the up arrow; leaving through it still goes through the
        // finish override.
        toolBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
        const val REQUEST_CODE = 102
        const val RESULT_CODE = 1002
        const val  KEY_BOOK_ID = "id"
        const val  KEY_TYPE = "type"
        /***
         * @param type 0----阅读全部
         * 1----暂无更新
         */
         fun show(activity: Activity,bookId:String,type:Int) {
            val intent = Intent(activity, BookTerminateActivity::class.java)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // closed instead of a new copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(KEY_BOOK_ID,bookId)
            intent.putExtra(KEY_TYPE,type)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}

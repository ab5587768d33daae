/*
 * Opens with an author id from the intent and builds the presenter for it. It lays out a list
 * whose header row holds the avatar, name and introduction views. When the presenter reports back
 * through getAuthorDetailsSuccess, the header views are filled and the book list is replaced.
 * Tapping a book opens its detail screen. The header is inflated once in initView and reused
 * afterwards, so initView has to run before that callback.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IAuthorDetailsView
import com.fenlerel.rmbook.model.bean.AuthorDetailsBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.module.bookcity.adapter.formatBookWordCountWithUnit
import com.fenlerel.rmbook.module.bookcity.presenter.AuthorDetailsPresenter

/**
 * Author page: avatar, name and introduction, then the author's books.
 */
class AuthorDetailsActivity : AppBaseMvpActivity<AuthorDetailsPresenter>(), IAuthorDetailsView {

    companion object {
        const val KEY_AUTHOR_ID = "author_id"

        @JvmStatic
        fun show(activity: Activity, authorId: String) {
            val intent = Intent(activity, AuthorDetailsActivity::class.java)
            intent.putExtra(KEY_AUTHOR_ID, authorId)
            activity.startActivity(intent)
        }
    }

    /**
     * This is set in initView and read by getAuthorDetailsSuccess. Reading it before initView has
     * run throws an uninitialized-property error.
     */
    private lateinit var headView: View

    private val mAdapter by lazy { AuthorBookAdapter() }

    override fun getLayoutId() = R.layout.activity_author_details

    /**
     * A missing extra becomes an empty id rather than null, so a presenter is built in either
     * case.
     */
    override fun createPresenter() = AuthorDetailsPresenter(intent.getStringExtra(KEY_AUTHOR_ID) ?: "")

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.authorRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params and the adapter adds it itself.
        headView = LayoutInflater.from(this).inflate(R.layout.header_author_details, recyclerView, false)
        mAdapter.addHeaderView(headView)
        // The position indexes mAdapter.data directly to pick the book that is passed to the
        // detail screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            BookDetailActivity.show(this, mAdapter.data[position])
        }
        recyclerView.adapter = mAdapter
    }

    override fun getAuthorDetailsSuccess(authorDetails: AuthorDetailsBean) {
        GlideUtils.setCircleImage(
            headView.findViewById<ImageView>(R.id.authorAvatar), authorDetails.icon,
            R.drawable.user_default_head_icon
        )
        headView.findViewById<TextView>(R.id.authorName).text = authorDetails.name
        headView.findViewById<TextView>(R.id.authorIntro).text = authorDetails.description
        // setNewData replaces the whole list, so a second success shows only the newest books and
        // does not append them.
        mAdapter.setNewData(authorDetails.gridData)
    }

    class AuthorBookAdapter : BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.adapter_book_list_normal) {
        override fun convert(helper: AppViewHolder, item: BookBean) {
            // A bookStatus of 0 shows the writing label, and any other value shows the finished
            // label. The hot field shows the formatted word count.
            helper.setRoundImage(R.id.imgBookCover, item.bookImgurl)
                .setText(R.id.tvBookName, item.bookName)
                .setText(R.id.tvDesc, item.bookDes)
                .setText(
                    R.id.tvTypeAndStatues, mContext.getString(
                        if (item.bookStatus == 0) R.string.writing else R.string.finish
                    )
                )
                .setText(R.id.tvHot, formatBookWordCountWithUnit(item.wordQuantity))
        }
    }
}

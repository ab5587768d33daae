/*
 * Shows the finished-books channel: a paged vertical list of books, topped by a header with three
 * sections (hot, editor-recommended, newest). Each header section has its own RecyclerView and
 * adapter. The base list activity drives the main list, calling adapterConvert for each row and
 * onRefreshListEmpty when a refresh returns nothing. The three header sections are filled by
 * showHotBooks, showRecommendBooks and showNewBooks, whose callers are not in this file. The
 * header is built in initView, after super.initView, and those show methods only reach it through
 * a safe call on headerView.
 */
package com.fenlerel.rmbook.module.bookcity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.widget.AppToolBar
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpListActivity
import com.fenlerel.rmbook.contract.IFinishedView
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.module.bookcity.adapter.FinishedHotAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.GridAdapter
import com.fenlerel.rmbook.module.bookcity.adapter.formatBookWordCountWithUnit
import com.fenlerel.rmbook.module.bookcity.presenter.FinishedPresenter

/**
 * @Description: 完本频道main
 */
class FinishedActivity : AppBaseMvpListActivity<BookBean, FinishedPresenter>(), IFinishedView {

    /**
     * The hot and new sections use the same adapter type but separate instances, so each section
     * keeps its own data list and click positions.
     */
    private val hotAdapter: FinishedHotAdapter by lazy { FinishedHotAdapter() }

    private val newAdapter: FinishedHotAdapter by lazy { FinishedHotAdapter() }

    private val recommendAdapter: GridAdapter by lazy { GridAdapter() }

    /**
     * Stays null until initHeaderView runs, so the show methods and onRefreshListEmpty reach it
     * only through safe calls.
     */
    private var headerView: View? = null

    companion object {
        /**
         * Starts the screen with no extras; this activity reads nothing from its Intent.
         */
        fun show(activity: Activity) {
            Intent(activity, FinishedActivity::class.java).run {
                activity.startActivity(this)
            }
        }
    }

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        // Turns on the toolbar's up arrow on top of whatever the base configuration sets.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun createPresenter(): FinishedPresenter {
        return FinishedPresenter()
    }

    override fun getItemViewId(): Int {
        return R.layout.adapter_book_list_normal
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun getItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // The base adapter holds items as Any, so the item is cast back to BookBean before
                // opening its detail page.
                BookDetailActivity.show(this@FinishedActivity, adapter!!.data[position] as BookBean)
            }

        }
    }

    /**
     * Returning true lets the base list activity page further results into the main list.
     */
    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initHeaderView()
    }


    /**
     * When a refresh yields no books, this hides the header's split line and "all" title, so the
     * header sections are not followed by an empty list heading.
     */
    override fun onRefreshListEmpty() {
        super.onRefreshListEmpty()
        headerView?.findViewById<View>(R.id.recommendSplitLine)?.visibility = View.GONE
        headerView?.findViewById<TextView>(R.id.allTitle)?.visibility = View.GONE
    }

    /**
     * A null item binds nothing and leaves the row as it was.
     */
    override fun adapterConvert(helper: BaseViewHolder, item: BookBean?) {
        item?.run {
            GlideUtils.setDefaultBookCoverRoundImage(helper.getView(R.id.imgBookCover), bookImgurl)
            var classificationName = item.getClassifyNameByTwo()
            // With no classification name, format_word_number_3 fills in only author and word
            // count. Otherwise format_word_number_2 places the classification between author and
            // word count.
            var type: String = if (TextUtils.isEmpty(classificationName)) {
                mContext.resources.getString(
                    R.string.format_word_number_3, author.name,
                    item.wordQuantity.formatBookWordCountWithUnit()
                )
            } else {
                mContext.resources.getString(
                    R.string.format_word_number_2,
                    author.name,
                    classificationName,
                    item.wordQuantity.formatBookWordCountWithUnit()
                )
            }
            // Each setText returns the holder, so the remaining fields are set in one chain. The
            // hot count is shown in the hot_red colour.
            helper.setText(R.id.tvBookName, bookName)?.let {
                it.setText(R.id.tvTypeAndStatues, type)?.setText(R.id.tvDesc, item.bookDes)
                    ?.setText(R.id.tvHot, resources.getString(R.string.format_hot, item.hot))
                    ?.setTextColor(R.id.tvHot, mContext.resources.getColor(R.color.hot_red))
            }
        }
    }

    override fun showHotBooks(hotBookBeans: MutableList<BookBean>) {
        // An empty list returns at once, leaving the section's visibility and any earlier data
        // unchanged. The same holds for the two methods below.
        if (hotBookBeans.isNotEmpty()) {
            headerView?.let {
                it.findViewById<ConstraintLayout>(R.id.hotLay)?.visibility = View.VISIBLE
            }
            hotAdapter.setNewData(hotBookBeans)
        }
    }

    override fun showRecommendBooks(recommendBookBeans: MutableList<BookBean>) {
        if (recommendBookBeans.isNotEmpty()) {
            headerView?.let {
                it.findViewById<ConstraintLayout>(R.id.recommendLay)?.visibility = View.VISIBLE
            }
            recommendAdapter.setNewData(recommendBookBeans)
        }
    }

    override fun showNewBooks(newBookBeans: MutableList<BookBean>) {
        if (newBookBeans.isNotEmpty()) {
            headerView?.let {
                it.findViewById<ConstraintLayout>(R.id.newLay)?.visibility = View.VISIBLE
            }
            newAdapter.setNewData(newBookBeans)
        }
    }

    private fun initHeaderView() {
        // The header is inflated with no parent and then handed to the base adapter, which places
        // it above the list rows.
        headerView = View.inflate(this, R.layout.header_finished, null)
        baseAdapter.addHeaderView(headerView)

        headerView!!.apply {
            //热门完本推荐
            findViewById<RecyclerView>(R.id.hotRecyclerView).apply {
                layoutManager = LinearLayoutManager(this@FinishedActivity, RecyclerView.VERTICAL, false)
                adapter = hotAdapter
            }
            //编辑推荐
            findViewById<RecyclerView>(R.id.recommendRecyclerView).apply {
                // Editor recommendations are laid out as a grid with two columns; the other two
                // sections are vertical lists.
                layoutManager = GridLayoutManager(this@FinishedActivity, 2)
                adapter = recommendAdapter
            }
            //最新完本推荐
            findViewById<RecyclerView>(R.id.newRecyclerView).apply {
                layoutManager = LinearLayoutManager(this@FinishedActivity, RecyclerView.VERTICAL, false)
                adapter = newAdapter
            }
            // Each click handler looks up the position in its own adapter's data, so the sections
            // cannot index into each other's lists.
            hotAdapter.setOnItemClickListener { _, _, i ->
                BookDetailActivity.show(this@FinishedActivity, hotAdapter.data[i])
            }
            recommendAdapter.setOnItemClickListener { _, _, i ->
                BookDetailActivity.show(this@FinishedActivity, recommendAdapter.data[i])
            }
            newAdapter.setOnItemClickListener { _, _, i ->
                BookDetailActivity.show(this@FinishedActivity, newAdapter.data[i])
            }
            //更多
            findViewById<TextView>(R.id.btnHotMore).setOnClickListener {
                // Each "more" button opens the book list with its section's title and a section
                // number: 1 for hot, 2 for recommended, 3 for new.
                BookListActivity.showCompleteMore(this@FinishedActivity, this@FinishedActivity.resources.getString(R.string.finish_hot_title), 1)
            }
            findViewById<TextView>(R.id.btnRecommendMore).setOnClickListener {
                BookListActivity.showCompleteMore(this@FinishedActivity, this@FinishedActivity.resources.getString(R.string.finish_recommend_title), 2)
            }
            findViewById<TextView>(R.id.btnNewMore).setOnClickListener {
                BookListActivity.showCompleteMore(this@FinishedActivity, this@FinishedActivity.resources.getString(R.string.finish_new_title), 3)
            }
        }
    }
}

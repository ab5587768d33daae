/*
 * One ranking's paged book list. newInstance stores the ranking id in the arguments, and
 * createPresenter reads it back for RankChildContentListPresenter. The base list fragment shows
 * each BookBean through adapterConvert in a linear list with load-more enabled, and tapping a row
 * opens its detail page.
 */
package com.fenlerel.rmbook.module.bookcity.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.mvp.smartlist.BaseMvpSmartListFragment
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.bookcity.presenter.rank.RankChildContentListPresenter

/**
 * Paged books of one ranking, shown right of the ranking titles.
 */
class RankChildContentListFragment :
    BaseMvpSmartListFragment<BookBean, RankChildContentListPresenter>() {

    companion object {
        const val KEY_RANKING_ID = "ranking_id"

        fun newInstance(rankingId: String): RankChildContentListFragment {
            val fragment = RankChildContentListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_RANKING_ID, rankingId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only the toolbar is hidden here; the list request is made in the presenter's start.
     */
    override fun loadData() {
        hideToolbar()
    }

    /**
     * A missing argument gives an empty ranking id rather than a crash.
     */
    override fun createPresenter() =
        RankChildContentListPresenter(arguments?.getString(KEY_RANKING_ID) ?: "")

    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(attachedActivity)

    override fun getItemViewId() = R.layout.adapter_book_list_normal

    override fun adapterConvert(helper: BaseViewHolder, item: BookBean?) {
        item ?: return
        GlideUtils.setDefaultBookCoverRoundImage(helper.getView<ImageView>(R.id.imgBookCover), item.bookImgurl)
        // A bookStatus of 0 picks format_writing and anything else picks format_finish; both get
        // the author name and the book's own formatted word count.
        val typeStatues = resources.getString(
            if (item.bookStatus == 0) R.string.format_writing else R.string.format_finish,
            item.author.name, item.formatBookWordCount(item.wordQuantity)
        )
        helper.setText(R.id.tvBookName, item.bookName)
            .setText(R.id.tvTypeAndStatues, typeStatues)
            .setText(R.id.tvDesc, item.bookDes)
            .setText(R.id.tvHot, resources.getString(R.string.format_hot, item.hot))
            .setTextColor(R.id.tvHot, resources.getColor(R.color.hot_red))
    }

    override fun isEnableLoadMore() = true

    /**
     * The row's data is cast back to BookBean, which the adapter's item type guarantees.
     */
    override fun getItemClickListener() = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        BookDetailActivity.show(attachedActivity, adapter.data[position] as BookBean)
    }
}

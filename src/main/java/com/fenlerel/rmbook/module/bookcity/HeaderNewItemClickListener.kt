/*
 * Handles item taps for holderView.newAdapter: the BookBean at the tapped position goes, with the
 * fragment's attached activity, to BookDetailActivity.show.
 */
package com.fenlerel.rmbook.module.bookcity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenlerel.rmbook.model.bean.BookBean

class HeaderNewItemClickListener(private val holderView: RecommendFragment.HeaderHolderView) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View?,
        position: Int
    ) {
        // An item that is not a BookBean throws ClassCastException.
        val bean =  (holderView.newAdapter.data[position] as BookBean)
        BookDetailActivity.show(holderView.fragment.attachedActivity,bean)
    }
}

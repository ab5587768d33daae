/*
 * Shows search suggestions in a vertical list. A caller passes the typed text to getSearchTips,
 * the presenter looks suggestions up, and showSearchTips replaces the adapter's whole list with
 * them.
 */
package com.fenlerel.rmbook.module.search

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jc.base.mvp.BaseMvpFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.ISearchTipsView
import com.fenlerel.rmbook.module.search.adapter.SearchHotWordAdapter
import com.fenlerel.rmbook.module.search.presenter.SearchTipsPresenter

/**
 * Suggestions for the text typed so far; tapping one searches it.
 */
class SearchTipsFragment : BaseMvpFragment<SearchTipsPresenter>(), ISearchTipsView {

    private val tipsAdapter by lazy { SearchHotWordAdapter(R.layout.item_search_tip) }

    override fun createPresenter(): SearchTipsPresenter = SearchTipsPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_search_list

    override fun initView(root: View) {
        root.findViewById<RecyclerView>(R.id.searchRecyclerView).apply {
            layoutManager = LinearLayoutManager(attachedActivity)
            adapter = tipsAdapter
        }
        // The host must be a SearchActivity or this cast fails. The string at the tapped position
        // is what gets searched.
        tipsAdapter.setOnItemClickListener { _, _, position ->
            (attachedActivity as SearchActivity).search(tipsAdapter.data[position])
        }
    }

    override fun loadData() {
    }

    fun getSearchTips(word: String) {
        // With no presenter attached, nothing happens and the old tips stay.
        presenter?.getSearchTips(word)
    }

    override fun showSearchTips(tips: List<String>?) {
        tipsAdapter.setNewData(tips)
    }
}

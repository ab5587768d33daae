/*
 * Shows result pages for the word last passed to search. That word is kept so load-more and the
 * retry button ask for the same word. showResult gets each page from the presenter and either
 * replaces or extends the list, depending on nextPage. Loading more ends once a page is shorter
 * than PAGE_PER_COUNT.
 */
package com.fenlerel.rmbook.module.search

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jc.base.mvp.BaseMvpFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.ISearchResultView
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.search.adapter.SearchHotRecommendAdapter
import com.fenlerel.rmbook.module.search.presenter.SearchResultPresenter

/**
 * Paged results of one word: page 1 replaces the list, later pages are added when the end of the
 * list is reached; a book opens its detail.
 */
class SearchResultFragment : BaseMvpFragment<SearchResultPresenter>(), ISearchResultView {

    private val resultAdapter by lazy { SearchHotRecommendAdapter(R.layout.item_search_book) }
    private var keywords: String? = null

    override fun createPresenter(): SearchResultPresenter = SearchResultPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_search_list

    override fun initView(root: View) {
        val recyclerView = root.findViewById<RecyclerView>(R.id.searchRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(attachedActivity)
        recyclerView.adapter = resultAdapter
        resultAdapter.setOnLoadMoreListener({ presenter.loadMore(keywords) }, recyclerView)
        resultAdapter.setOnItemClickListener { _, _, position ->
            BookDetailActivity.show(attachedActivity, resultAdapter.data[position])
        }
    }

    override fun loadData() {
    }

    fun search(word: String) {
        keywords = word
        // The presenter may be null here; then the call is skipped, but keywords is still stored.
        presenter?.searchResult(word)
    }

    override fun showResult(nextPage: Int, data: MutableList<BookBean>?) {
        if (nextPage == 1) {
            resultAdapter.setNewData(data)
            // The empty view is set only after the first page, so an empty result shows it but the
            // list before any search does not.
            resultAdapter.setEmptyView(
                LayoutInflater.from(attachedActivity).inflate(R.layout.search_empty_view, null)
            )
        } else if (data != null) {
            resultAdapter.addData(data)
        }
        // A null or short page means there are no further pages, while a full page lets the
        // adapter ask again at the end of the list.
        if (data == null || data.size < SearchResultPresenter.PAGE_PER_COUNT) {
            resultAdapter.loadMoreEnd()
        } else {
            resultAdapter.loadMoreComplete()
        }
    }

    override fun onLoadFirstPageFailed() {
        resultAdapter.setNewData(null)
        // The retry reruns the first page for the stored word.
        showStatus(0, View.OnClickListener { presenter.searchResult(keywords) })
    }

    override fun onLoadMoreDataFailed() {
        resultAdapter.loadMoreFail()
    }
}

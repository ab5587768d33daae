/*
 * Fills three lists (hot words in two columns, hot books and history) from data the presenter
 * pushes through the show and failed callbacks. Each section is hidden when its data is empty or
 * its request failed. The presenter is built with the application and loadData is empty, so the
 * fragment starts no requests itself. Tapping a word goes back to SearchActivity.search, tapping a
 * book opens its detail, and clearing and adding history words are passed on to the presenter.
 */
package com.fenlerel.rmbook.module.search

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.mvp.BaseMvpFragment
import com.fenlerel.rmbook.AppApplication
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.ISearchHistoryView
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.SearchTextBean
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.search.adapter.SearchHotRecommendAdapter
import com.fenlerel.rmbook.module.search.adapter.SearchHotWordAdapter
import com.fenlerel.rmbook.module.search.presenter.SearchHistoryPresenter

/**
 * What the empty search box shows: hot words, hot books and the words searched before.
 */
class SearchHistoryFragment : BaseMvpFragment<SearchHistoryPresenter>(), ISearchHistoryView {

    private val hotWordAdapter by lazy { SearchHotWordAdapter(R.layout.item_search_hot_word) }
    private val hotRecommendAdapter by lazy { SearchHotRecommendAdapter(R.layout.item_search_book) }
    private val historyAdapter by lazy {
        object : BaseQuickAdapter<SearchTextBean, BaseViewHolder>(R.layout.item_search_history) {
            override fun convert(helper: BaseViewHolder, item: SearchTextBean?) {
                helper.setText(R.id.tvHistoryWord, item?.text)
            }
        }
    }

    override fun createPresenter(): SearchHistoryPresenter {
        return SearchHistoryPresenter(attachedActivity.application as AppApplication)
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_history

    override fun initView(root: View) {
        root.findViewById<RecyclerView>(R.id.hotWordRecyclerView).apply {
            layoutManager = GridLayoutManager(attachedActivity, 2)
            adapter = hotWordAdapter
        }
        root.findViewById<RecyclerView>(R.id.hotBookRecyclerView).apply {
            layoutManager = LinearLayoutManager(attachedActivity)
            adapter = hotRecommendAdapter
        }
        root.findViewById<RecyclerView>(R.id.historyRecyclerView).apply {
            layoutManager = LinearLayoutManager(attachedActivity)
            adapter = historyAdapter
        }
        // Casting the host to SearchActivity means these taps work only while the fragment sits
        // inside that screen; any other host throws ClassCastException.
        hotWordAdapter.setOnItemClickListener { _, _, position ->
            (attachedActivity as SearchActivity).search(hotWordAdapter.data[position])
        }
        historyAdapter.setOnItemClickListener { _, _, position ->
            (attachedActivity as SearchActivity).search(historyAdapter.data[position].text)
        }
        hotRecommendAdapter.setOnItemClickListener { _, _, position ->
            BookDetailActivity.show(attachedActivity, hotRecommendAdapter.data[position])
        }
        root.findViewById<View>(R.id.clearHistory).setOnClickListener {
            presenter.clearHistory()
        }
    }

    override fun loadData() {
    }

    fun addHistoryWord(word: String) {
        // This only forwards the word; any change to the shown history has to come back through
        // showHistory.
        presenter.addHistoryWord(word)
    }

    override fun failedHotWords() {
        // view is null before the layout exists or after it is destroyed, and then the visibility
        // change is skipped.
        view?.findViewById<View>(R.id.hotWordLayout)?.visibility = View.GONE
    }

    override fun failedHotRecommend() {
        view?.findViewById<View>(R.id.hotBookLayout)?.visibility = View.GONE
    }

    override fun showHotWords(hotWords: List<String>) {
        view?.findViewById<View>(R.id.hotWordLayout)?.visibility =
            if (hotWords.isEmpty()) View.GONE else View.VISIBLE
        hotWordAdapter.setNewData(hotWords)
    }

    override fun showHotRecommendBooks(recommendBooks: List<BookBean>?) {
        view?.findViewById<View>(R.id.hotBookLayout)?.visibility =
            if (recommendBooks.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The section is hidden for a null list as well as an empty one.
        hotRecommendAdapter.setNewData(recommendBooks)
    }

    override fun showHistory(searchTextBeans: MutableList<out SearchTextBean>?) {
        view?.findViewById<View>(R.id.historyLayout)?.visibility =
            if (searchTextBeans.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The list is copied, so later changes to the presenter's list reach the adapter only
        // through another showHistory call; null stays null.
        historyAdapter.setNewData(searchTextBeans?.toList())
    }
}

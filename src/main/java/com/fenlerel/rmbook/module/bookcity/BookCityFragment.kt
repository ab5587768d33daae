/*
 * Keeps a list of plates that onGetPlatforms fills, and a fragment pager whose adapter builds one
 * RecommendFragment per entry of that list. The first delivery installs the adapter, keeps
 * neighbouring pages alive and links the tabs. Later deliveries only ask the pager to refresh.
 * loadData is empty, and the retry button fetches again through presenter.getPlatList.
 */
package com.fenlerel.rmbook.module.bookcity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.jc.base.mvp.BaseMvpFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IBookCityView
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.module.bookcity.presenter.BookCityPresenter
import com.fenlerel.rmbook.module.search.SearchActivity
import kotlinx.android.synthetic.main.fragment_book_city.*

/**
 * Book city tab: one RecommendFragment per plate that BookCityPresenter gives (cached first, then
 * from the server), and the search entry.
 */
class BookCityFragment : BaseMvpFragment<BookCityPresenter>(), IBookCityView {

    private val platforms = mutableListOf<BookCityPlatformBean>()

    private val pageAdapter by lazy { BookCityPageAdapter(childFragmentManager) }

    override fun getLayoutId() = R.layout.fragment_book_city

    override fun createPresenter() = BookCityPresenter()

    override fun initView(view: View?) {
        bookCitySearch.setOnClickListener {
            SearchActivity.show(attachedActivity)
        }
        bookCityRetry.setOnClickListener {
            presenter.getPlatList()
        }
    }

    override fun loadData() {
    }

    override fun onGetPlatforms(platfroms: List<BookCityPlatformBean>) {
        bookCityRetry.visibility = View.GONE
        bookCityViewPager.visibility = View.VISIBLE
        platforms.clear()
        // The entries are copied into this fragment's own list, which the adapter reads for its
        // count, titles and fragments.
        platforms.addAll(platfroms)
        if (bookCityViewPager.adapter == null) {
            // Pages up to two away from the current one stay built, but with this adapter's
            // behavior only the current one is resumed.
            bookCityViewPager.offscreenPageLimit = 2
            bookCityViewPager.adapter = pageAdapter
            // The tab layout takes its titles from getPageTitle, so it is linked once, right after
            // the adapter is set.
            bookCityTab.setupWithViewPager(bookCityViewPager)
        } else {
            pageAdapter.notifyDataSetChanged()
        }
    }

    override fun onNetReFresh() {
        // Cached plates stay on screen; only an empty book city offers the retry.
        if (platforms.isEmpty()) {
            bookCityViewPager.visibility = View.GONE
            bookCityRetry.visibility = View.VISIBLE
        }
    }

    inner class BookCityPageAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Called only when the fragment manager holds no fragment under getItemId's key, so it
         * creates a fresh fragment for that plate and position.
         */
        override fun getItem(position: Int): Fragment =
            RecommendFragment.getInstance(platforms[position], position)

        override fun getCount() = platforms.size

        override fun getPageTitle(position: Int): CharSequence? = platforms[position].name

        // A plate keeps its page while its id stays; a changed list rebuilds the others.
        override fun getItemId(position: Int) = "${platforms[position].id}#$position".hashCode().toLong()

        /**
         * Returning POSITION_NONE for every item makes notifyDataSetChanged remove and re-add all
         * pages. The key from getItemId decides which fragments come back. For example, plate id 5
         * at position 1 is keyed by the hash of "5#1", and moving it to position 2 gives a new key
         * and so a new fragment.
         */
        override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE
    }
}

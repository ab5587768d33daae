/*
 * Shows one tab per subcategory of a top-level classification. It reads the TitleTabBean passed
 * through newInstance, fetches that classification's child tabs from BookCityServer, and builds a
 * ClassificationListFragment for each one. The pager adapter serves pages from fragments and
 * titles from mTabData by the same position, so both lists must stay in the same order. loadData
 * depends on initView having already stored topClassifyTitle from the arguments.
 */
package com.fenlerel.rmbook.module.bookcity.classification

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jc.base.mvp.BaseMvpFragment
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_classify_tab.*

class ClassificationTabFragment : BaseMvpFragment<Nothing>() {

    // One page per tab, appended in getTitleTabSuccess in the same order as mTabData.
    private val fragments: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }
    private var topClassifyTitle: TitleTabBean? = null
    private var mTabData: List<TitleTabBean>? = null

    inner class ClassificationPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Returns null while the tab data has not loaded yet.
            return mTabData?.get(position)?.name
        }
    }


    override fun createPresenter(): Nothing? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_classify_tab
    }

    override fun loadData() {
        showLoading()
        // bindToLifecycle ties the request to this fragment's lifecycle. The call runs on the io
        // scheduler and results arrive on the main thread, so the callbacks can touch views.
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
            .getClassificationTab(topClassifyTitle!!.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<TitleTabBean>>() {
                override fun onFailed(code: Int, message: String?) {
                    hideLoading()
                    // The status view's retry action runs loadData again.
                    showStatus(0) { loadData() }
                }

                override fun onSuccess(data: List<TitleTabBean>?) {
                    hideLoading()
                    // A null or empty list only hides the loading view, leaving the pager with no
                    // pages and no status shown.
                    data?.let {
                        if (it.isNotEmpty()) {
                            getTitleTabSuccess(it)
                        }
                    }
                }
            })
    }

    fun getTitleTabSuccess(titleTabList: List<TitleTabBean>) {
        mTabData = titleTabList

        for (tab in titleTabList) {
            // Each list fragment gets its tab's id as a String argument.
            val fragment = ClassificationListFragment.newInstance(tab.id.toString())
            fragments.add(fragment)
        }
        layoutTab.setupWithViewPager(viewPager)
        // A limit equal to the tab count keeps every page's fragment alive once it has been
        // created.
        viewPager.offscreenPageLimit = titleTabList.size
        viewPager.adapter = ClassificationPageAdapter(childFragmentManager)
        layoutTab.initCustomTabs(titleTabList.size)
    }

    override fun initView(viewGroup: View?) {
        // The cast throws if the arguments are missing or hold no value under KEY_TYPE.
        topClassifyTitle = arguments?.get(KEY_TYPE) as TitleTabBean
    }

    companion object {

        const val KEY_TYPE = "type"

        /**
         * Stores the bean as a Serializable under KEY_TYPE, which initView reads back.
         */
        fun newInstance(type: TitleTabBean): ClassificationTabFragment {
            val classify = ClassificationTabFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TYPE, type)
            classify.arguments = bundle
            return classify
        }
    }
}

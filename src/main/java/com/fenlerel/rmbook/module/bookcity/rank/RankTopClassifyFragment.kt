/*
 * Shows the ranking screen for one top classification, which arrives as a serialized TitleTabBean
 * argument. initView reads that bean, wires the back and switch buttons and loads its icon.
 * loadData then fetches child tabs by the bean's id, and a non-empty result builds one
 * RankChildTitleListFragment per tab for viewPager and layoutTab. The switch button opens a popup
 * listing genderList, and picking an entry asks the host RankActivity to change fragment. The
 * popup takes genderList only when it is first built, so setGenderList must run before the first
 * tap to take effect.
 */
package com.fenlerel.rmbook.module.bookcity.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.mvp.BaseActivity
import com.jc.base.mvp.BaseMvpFragment
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.net.BookCityServer
import com.fenlerel.rmbook.views.BookPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_rank_top_classify.*

class RankTopClassifyFragment : BaseMvpFragment<Nothing>() {

    // Popup entries, supplied from outside through setGenderList.
    private var genderList: List<TitleTabBean>? = null
    private var classifyWindow: PopupWindow? = null
    private var topClassifyTitle: TitleTabBean? = null
    // Lazy so the adapter exists only once the popup is first opened; it reuses the fragment's
    // iconOptions and topClassifyTitle.
    private val classifyTopAdapter: RankTopClassifyListAdapter by lazy {
        RankTopClassifyListAdapter(R.layout.adapter_rank_top_classify)
    }
    // Tabs from the last successful load; RankPageAdapter reads page titles from it by index,
    // which matches the order of fragments.
    private var mTabData: List<TitleTabBean>?=null
    // Pager pages, appended in tab order by getTitleTabSuccess.
    private val fragments by lazy {
        mutableListOf<Fragment>()
    }
    private val iconOptions = RequestOptions()
            .placeholder(R.drawable.icon_boy)
    companion object {
        const val KEY_TYPE = "type"

        // initView reads the bean back under KEY_TYPE and casts it without a null check, so the
        // fragment must be created through this factory.
        fun newInstance(type: TitleTabBean): RankTopClassifyFragment {
            val fragment = RankTopClassifyFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_top_classify

    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initView(view: View?) {
        // loadData and the icon load both use topClassifyTitle with !!, so this assignment must
        // happen before either runs.
        topClassifyTitle = arguments?.get(KEY_TYPE) as TitleTabBean

        backBtn.setOnClickListener {
            attachedActivity.finish()
        }
        genderChangeBtn.setOnClickListener {
            initPopupWindow()
        }


        // The boy drawable from iconOptions shows until the icon loads.
        Glide.with(attachedActivity)
            .load(topClassifyTitle!!.icon)
            .apply(iconOptions)
            .into(genderChangeBtn)

    }

    override fun loadData() {
        // Both callbacks below hide this loading state.
        showLoading()
        val bookCityServer = RetrofitFactory.getInstance().retrofit.create(
            BookCityServer::class.java
        )
        // The stream is bound to the fragment lifecycle and fetched on the io scheduler, and
        // callbacks run on the main thread so they can touch views.
        bookCityServer.getClassificationTab(topClassifyTitle!!.id,1)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<TitleTabBean>>() {

                     override fun onFailed(code: Int, message: String?) {
                        hideLoading()
                        // The retry listener re-runs loadData from the start, including
                        // showLoading.
                        showStatus(0, View.OnClickListener { loadData() })
                     }
                      override fun onSuccess(titleTabList: List<TitleTabBean>?) {
                            hideLoading()
                            titleTabList?.let {
                                // A null or empty list leaves the pager without an adapter and
                                // shows no status.
                                if (it.isNotEmpty()) {

                                    getTitleTabSuccess(it)

                                }
                            }
                         }
            })
    }




    private fun initPopupWindow() {
        // The window is built once, and later taps reuse it with the adapter data it was given
        // then.
        if (classifyWindow == null) {
            classifyWindow = BookPopupWindow(attachedActivity, R.layout.rank_list_menu).apply {

                // Whenever the popup closes, the host activity's background alpha is reset to
                // fully opaque.
                setOnDismissListener { (attachedActivity as BaseActivity).backgroundAlpha(1.0f) }

                val contentView = contentView
                val recyclerView =
                    contentView.findViewById<RecyclerView>(R.id.rank_classify_recyclerView)
                recyclerView.layoutManager =
                    LinearLayoutManager(attachedActivity, RecyclerView.VERTICAL, false)
                classifyTopAdapter.setNewData(genderList)
                recyclerView.adapter = classifyTopAdapter
                // The position is the index within genderList, and the host must be a RankActivity
                // or the cast throws.
                classifyTopAdapter.setOnItemClickListener { _, _, position ->
                    (attachedActivity as RankActivity).changeFragment(position)
                    dismiss()
                }
            }


        }
        classifyWindow!!.showAsDropDown(genderChangeBtn)
    }




    // Row adapter for the popup; each row shows the entry's icon and its name formatted through
    // format_rank.
    inner class RankTopClassifyListAdapter(layoutId: Int) :
        BaseQuickAdapter<TitleTabBean, AppViewHolder>(layoutId) {
        override fun convert(helper: AppViewHolder, item: TitleTabBean?) {
            item?.let {
                Glide.with(this@RankTopClassifyFragment.attachedActivity)
                    .load(it.icon)
                    .apply(iconOptions)
                    .into(helper.getView<ImageView>(R.id.top_classify_icon))
                helper.setText(R.id.top_classify_name,getString(R.string.format_rank,it.name))
                val topClassifyTitleId = topClassifyTitle?.id
                // The row whose id equals the current classification id gets azure text, and other
                // rows get charcoal grey; setGone toggles the choice image for each case.
                if (topClassifyTitleId != null && item.id == topClassifyTitleId) {
                    helper.setTextColor(
                        R.id.top_classify_name, resources.getColor(
                            R.color.azure
                        )
                    )
                    helper.setGone(R.id.top_classify_choice_img, true)
                } else {
                    helper.setTextColor(
                        R.id.top_classify_name, resources.getColor(
                            R.color.charcoalGrey
                        )
                    )
                    helper.setGone(R.id.top_classify_choice_img, false)
                }
            }
        }
    }


    // One child fragment is made per tab, so a list of 3 tabs yields pages 0 to 2 with titles
    // taken from mTabData at the same index.
    fun getTitleTabSuccess(titleTabList: List<TitleTabBean>) {
        mTabData=titleTabList
        for (titleTabBean in titleTabList) {
            val titleTab = RankChildTitleListFragment.newInstance((titleTabBean))
            fragments.add(titleTab)
        }
        layoutTab.setupWithViewPager(viewPager)
        // A limit equal to the tab count keeps every created page alive when the user swipes away.
        viewPager.offscreenPageLimit = titleTabList.size
        viewPager.adapter = RankPageAdapter(childFragmentManager)
        // The custom tabs are initialised with the same count as the pages.
        layoutTab.initCustomTabs(titleTabList.size)

    }

    inner class RankPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // This returns null when mTabData is unset or the entry has no name.
            return mTabData?.get(position)?.name
        }
    }



    // The list is stored only; an existing popup is not refreshed.
    fun setGenderList(genderList: List<TitleTabBean>) {
        this.genderList = genderList

    }

}

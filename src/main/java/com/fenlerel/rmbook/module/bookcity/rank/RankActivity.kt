/*
 * The rankings screen: the presenter's start fetches the top entries, and getTitleTabSuccess
 * stores them in genderList and shows the first. changeFragment swaps pages inside rankContentLay
 * by hiding every page, then either showing a cached one or creating it on first use.
 */
package com.fenlerel.rmbook.module.bookcity.rank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IRankView
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.module.bookcity.presenter.rank.RankPresenter

/**
 * Rankings: one RankTopClassifyFragment per top category (gender); its menu switches between
 * them through changeFragment.
 */
class RankActivity : AppBaseMvpActivity<RankPresenter>(), IRankView {

    companion object {
        /** class_id of the top level of the category tree */
        const val TOP_CLASS_ID = 0
        /** type of GetBookClass that gives the ranking categories */
        const val RANK_TYPE = 1

        @JvmStatic
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, RankActivity::class.java))
        }
    }

    /**
     * Set only by a non-empty response, and changeFragment ignores positions outside it, so
     * nothing switches before data arrives.
     */
    private var genderList: List<TitleTabBean> = emptyList()
    /**
     * Pages are keyed by their position in genderList, created on first visit and reused after
     * that.
     */
    private val fragments = HashMap<Int, RankTopClassifyFragment>()
    /**
     * The value -1 keeps the first changeFragment(0) from being taken for the page already shown.
     */
    private var currentPosition = -1

    override fun getLayoutId() = R.layout.activity_rank

    override fun createPresenter() = RankPresenter()

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getTitleTabSuccess(categoryId: Int, data: List<TitleTabBean>?) {
        // A null or empty list shows a status view whose click asks again for the same id.
        if (data.isNullOrEmpty()) {
            showStatus(0, View.OnClickListener { presenter.getTitleTab(categoryId) })
            return
        }
        genderList = data
        changeFragment(0)
    }

    fun changeFragment(position: Int) {
        if (position == currentPosition || position !in genderList.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.values.forEach { transaction.hide(it) }
        val fragment = fragments[position]
        if (fragment == null) {
            val newFragment = RankTopClassifyFragment.newInstance(genderList[position])
            newFragment.setGenderList(genderList)
            fragments[position] = newFragment
            transaction.add(R.id.rankContentLay, newFragment)
        } else {
            transaction.show(fragment)
        }
        transaction.commit()
        currentPosition = position
    }
}

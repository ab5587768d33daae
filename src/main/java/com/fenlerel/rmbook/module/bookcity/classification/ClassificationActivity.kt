/*
 * Shows a two-tab category screen. initView requests the tab list for class 0 from BookCityServer
 * on the io scheduler, bound to the activity lifecycle, and handles the result on the main thread.
 * When at least two tabs arrive, one ClassificationTabFragment is built for each of the first two,
 * the left and right titles are labelled, and the first fragment is shown with the left title
 * selected. Tapping a title hides every fragment in the list, shows the matching one and moves the
 * selected state. A failure, or fewer than two tabs, shows a status view whose click retries the
 * same request.
 */
package com.fenlerel.rmbook.module.bookcity.classification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.net.BookCityServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RawResponseData

/**
 * 分类
 */

class ClassificationActivity : AppBaseMvpActivity<Nothing>() {

    /**
     * Index 0 backs the left title and index 1 the right. The list is filled only by
     * getTopClassificationListSuccess, which runs only after a load that returned at least two
     * tabs.
     */
    private val fragments: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }

    companion object {
        /**
         * Starts the screen with no extras; the class id is always 0, set in initView.
         */
        fun showActivity(activity: Activity) {
            activity.startActivity(Intent(activity, ClassificationActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_classification
    }

    /**
     * classId is used both for the request and in the retry listeners, so a retry asks for the
     * same class.
     */
    private fun loadData(classId: Int) {
        showLoading()
        RetrofitFactory.instance.retrofit.create<BookCityServer>(BookCityServer::class.java)
            .getClassificationTab(classId)
            .compose<RawResponseData<List<TitleTabBean>>>(bindToLifecycle<RawResponseData<List<TitleTabBean>>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<TitleTabBean>>() {
                public override fun onSuccess(titleTabBeen: List<TitleTabBean>?) {
                    hideLoading()
                    // The whole test reduces to size >= 2. For example, a reply with one tab gets
                    // the status view, not a one-tab screen.
                    if (titleTabBeen != null && !titleTabBeen.isEmpty() && titleTabBeen.size >= 2) {
                        getTopClassificationListSuccess(titleTabBeen)
                    } else {
                        hideLoading()
                        // Status 0 comes with a listener that calls loadData(classId) again, which
                        // shows loading before it sends the request.
                        showStatus(0, View.OnClickListener { loadData(classId) })
                    }

                }


                public override fun onFailed(errorCode: Int, errorMessage: String?) {
                    hideLoading()
                    showStatus(0, View.OnClickListener { loadData(classId) })
                }


            })
    }

    /**
     * Only the first two entries are used. With three tabs, two fragments are built and the loop
     * breaks after index 1.
     */
    private fun getTopClassificationListSuccess(titleList: List<TitleTabBean>) {
        val len = titleList.size
        for (i in 0 until len) {
            fragments.add(ClassificationTabFragment.newInstance(titleList[i]))
            if (i == 0) {
                val classificationTitleLeft = findViewById<TextView>(R.id.classificationTitleLeft)
                classificationTitleLeft.text = getString(R.string.format_category, titleList[i].name)
            } else if (i == 1) {
                val classificationTitleRight = findViewById<TextView>(R.id.classificationTitleRight)
                classificationTitleRight.text = getString(R.string.format_category, titleList[i].name)
            }
            // This break is what caps the list at two fragments, whatever the size of titleList.
            if (i >= 1) {
                break
            }
        }
        // This always holds when reached from onSuccess, since at least two fragments were just
        // added.
        if (fragments.isNotEmpty()) {
            showFragment(fragments[0])
            val classificationTitleLeft = findViewById<TextView>(R.id.classificationTitleLeft)
            classificationTitleLeft.isSelected = true
        }
    }

    /**
     * Hiding, adding and showing happen in one transaction, so only mCurrentFragment is left
     * visible after commit.
     */
    private fun showFragment(mCurrentFragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragment(fragmentTransaction)
        // Adding a fragment that is already added throws, so each fragment is added once and only
        // shown or hidden after that.
        if (!mCurrentFragment.isAdded) {
            fragmentTransaction.add(R.id.classificationContentLay, mCurrentFragment)
        }
        fragmentTransaction.show(mCurrentFragment)
        fragmentTransaction.commit()
    }

    private fun hideAllFragment(fragmentTransaction: FragmentTransaction) {
        for (fragment in fragments) {
            fragmentTransaction.hide(fragment)
        }
    }

    /**
     * The activity has no presenter; the network call is made directly in loadData.
     */
    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        val img_back = findViewById<ImageView>(R.id.backBtn)
        img_back.setOnClickListener { v -> finish() }

        val classificationTitleLeft = findViewById<TextView>(R.id.classificationTitleLeft)
        // fragments[0] and fragments[1] exist only after a load with at least two tabs has
        // succeeded; a tap before that does nothing.
        classificationTitleLeft.setOnClickListener { v ->
            if (fragments.isEmpty()) return@setOnClickListener
            showFragment(fragments[0])
            v.isSelected = true
            val classificationTitleRight = findViewById<TextView>(R.id.classificationTitleRight)
            classificationTitleRight.isSelected = false
        }

        val classificationTitleRight = findViewById<TextView>(R.id.classificationTitleRight)
        classificationTitleRight.setOnClickListener { v ->
            if (fragments.size < 2) return@setOnClickListener
            showFragment(fragments[1])
            v.isSelected = true
            val classificationTitleLeft = findViewById<TextView>(R.id.classificationTitleLeft)
            classificationTitleLeft.isSelected = false
        }

        // Every launch asks for class 0.
        loadData(0)
    }
}

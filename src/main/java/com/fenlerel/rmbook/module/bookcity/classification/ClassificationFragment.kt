/*
 * Shows the same two-tab category layout as ClassificationActivity inside a fragment, with the
 * back button hidden. The tab list comes from outside, through the public
 * getTopClassificationListSuccess. That method builds up to two ClassificationTabFragment
 * instances, labels the titles and shows the first. The title taps swap the visible tab in a child
 * fragment transaction and toggle the selected state. loadData does nothing here.
 */
package com.fenlerel.rmbook.module.bookcity.classification

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.jc.base.mvp.BaseMvpFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.module.bookcity.presenter.ClassificationPresenter

class ClassificationFragment : BaseMvpFragment<ClassificationPresenter>() {

    companion object {
        fun getInstance(): ClassificationFragment {
            return ClassificationFragment()
        }
    }

    /**
     * Filled only by getTopClassificationListSuccess; index 0 is the left tab and index 1 the
     * right.
     */
    private val fragments: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }


    override fun loadData() {


    }

    private fun showFragment(mCurrentFragment: Fragment) {
        // The child fragment manager keeps the tab fragments nested under this fragment, not under
        // the activity.
        childFragmentManager?.let {
            val fragmentTransaction = it.beginTransaction()
            hideAllFragment(fragmentTransaction)
            if (!mCurrentFragment.isAdded) {
                fragmentTransaction.add(R.id.classificationContentLay, mCurrentFragment)
            }
            fragmentTransaction.show(mCurrentFragment)
            fragmentTransaction.commit()
        }
    }

    private fun hideAllFragment(fragmentTransaction: FragmentTransaction) {
        for (fragment in fragments) {
            fragmentTransaction.hide(fragment)
        }
    }

    override fun createPresenter(): ClassificationPresenter? {
        return ClassificationPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_classification
    }

    override fun initView(rootView: View) {
        // view!! throws if initView runs before this fragment's view exists. The rootView
        // parameter is not used.
        val img_back = view!!.findViewById<ImageView>(R.id.backBtn)
        img_back.visibility = View.GONE

        // Each title tap checks the list size first, so a tap before the tabs arrive, or a right
        // tap when only one tab came, does nothing.
        val classificationTitleLeft = view!!.findViewById<TextView>(R.id.classificationTitleLeft)
        // A tap before the tabs have arrived does nothing.
        classificationTitleLeft.setOnClickListener { v ->
            if (fragments.isEmpty()) return@setOnClickListener
            showFragment(fragments[0])
            v.isSelected = true
            val classificationTitleRight = view!!.findViewById<TextView>(R.id.classificationTitleRight)
            classificationTitleRight.isSelected = false
        }

        val classificationTitleRight = view!!.findViewById<TextView>(R.id.classificationTitleRight)
        classificationTitleRight.setOnClickListener { v ->
            if (fragments.size < 2) return@setOnClickListener
            showFragment(fragments[1])
            v.isSelected = true
            val classificationTitleLeft = view!!.findViewById<TextView>(R.id.classificationTitleLeft)
            classificationTitleLeft.isSelected = false
        }
    }

    /**
     * This path has no two-tab check. A one-item list labels and shows only the left tab, and an
     * empty list changes nothing. It also reads view!!, so it must be called while the view
     * exists.
     */
    fun getTopClassificationListSuccess(titleList: List<TitleTabBean>) {
        val len = titleList.size
        for (i in 0 until len) {
            fragments.add(ClassificationTabFragment.newInstance(titleList[i]))
            if (i == 0) {
                val classificationTitleLeft = view!!.findViewById<TextView>(R.id.classificationTitleLeft)
                classificationTitleLeft.text = getString(R.string.format_category, titleList[i].name)
            } else if (i == 1) {
                val classificationTitleRight = view!!.findViewById<TextView>(R.id.classificationTitleRight)
                classificationTitleRight.text = getString(R.string.format_category, titleList[i].name)
            }
            // Stops after index 1, so at most two fragments are added in each call.
            if (i >= 1) {
                break
            }
        }
        // Selects the left title to match the first fragment, which is shown.
        if (fragments.isNotEmpty()) {
            showFragment(fragments[0])
            val classificationTitleLeft = view!!.findViewById<TextView>(R.id.classificationTitleLeft)
            classificationTitleLeft.isSelected = true
        }
    }

}

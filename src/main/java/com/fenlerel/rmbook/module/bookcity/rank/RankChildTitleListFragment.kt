/*
 * Shows a ranking page with a vertical list of child titles on the left and one content fragment
 * per title in rank_content_lay. After the activity is created, the presenter is asked for the
 * child titles of the TitleTabBean passed in the arguments. The success callback builds the
 * content fragments, adds a blank placeholder row to the adapter and shows the first fragment.
 * Clicking a row moves the adapter's currentPosition and swaps the visible child fragment.
 * fragmentList and the adapter data share indices, except for the trailing placeholder row.
 */
package com.fenlerel.rmbook.module.bookcity.rank

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.mvp.BaseMvpFragment
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IRankClassificationListView
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.module.bookcity.presenter.rank.RankChildTitleListPresenter
import kotlinx.android.synthetic.main.fragment_rank_classifycation_list.view.*

class RankChildTitleListFragment : BaseMvpFragment<RankChildTitleListPresenter>(),
    IRankClassificationListView {


    companion object {

        const val KEY_TYPE = "type"


        /**
         * initView reads the bean back from KEY_TYPE, so the fragment must be created here to have
         * its arguments.
         */
        fun newInstance(type: TitleTabBean): RankChildTitleListFragment {
            val fragment = RankChildTitleListFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var personTitle: TitleTabBean? = null

    private val mTitleAdapter by lazy {
        RankChildTitleListAdapter(R.layout.adapter_classifycation_left_title)
    }
    // Entry i is the content fragment for adapter row i; the placeholder row has no entry.
    val fragmentList = ArrayList<Fragment>()
    override fun createPresenter(): RankChildTitleListPresenter =
        RankChildTitleListPresenter()

    // A null list is ignored. Fragments are built before the placeholder is appended, so with 3
    // titles fragmentList has 3 entries and the adapter has 4 rows.
    override fun getChildTitleListSuccess(titleTabList: MutableList<BookCityPlatformBean>?) {
        if (titleTabList == null) return
        titleTabList.forEach {
            fragmentList.add(RankChildContentListFragment.newInstance(it.id))
        }
        // 用于占位
        titleTabList.add(BookCityPlatformBean("", "", ""))
        mTitleAdapter.setNewData(titleTabList)
        // The first title is shown without touching currentPosition, which already starts at 0, so
        // the highlight and the visible fragment match.
        if (!fragmentList.isNullOrEmpty()) {
            showFragment(fragmentList[0])
        }
    }

    override fun getLayoutId() = R.layout.fragment_rank_classifycation_list

    override fun initView(viewGroup: View) {
        // The cast is to a non-null type, so it throws if the argument is missing.
        personTitle =
            arguments?.get(KEY_TYPE) as TitleTabBean
        requireView().titleRecyclerView.layoutManager = LinearLayoutManager(attachedActivity).apply {
            orientation = RecyclerView.VERTICAL
        }
        requireView().titleRecyclerView.adapter = mTitleAdapter

        // Skipping the last index also keeps i inside fragmentList, whose size is one less than
        // the adapter data. notifyDataSetChanged rebinds every row, so neighbouring rows also get
        // their corner backgrounds redrawn.
        mTitleAdapter.setOnItemClickListener { adapter, view, i ->
            // 最后一项为占位项，不响应点击
            if (i == mTitleAdapter.data.size - 1) return@setOnItemClickListener
            mTitleAdapter.currentPosition = i
            mTitleAdapter.notifyDataSetChanged()
            showFragment(fragmentList[i])
        }

    }

    override fun loadData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The id is sent as a string; personTitle has been set by initView before this runs.
        presenter.getChildTitleList(personTitle?.id.toString())
    }

    // Hides every fragment, then adds the target on its first use or only shows it. Added
    // fragments stay in the manager, so switching back reuses them.
    private fun showFragment(mCurrentFragment: Fragment) {
        childFragmentManager?.beginTransaction()?.run {
            hideAllFragment(this)
            if (mCurrentFragment.isAdded) {
                this.show(mCurrentFragment)
            } else {
                this.add(R.id.rank_content_lay, mCurrentFragment)
                this.show(mCurrentFragment)
            }
            this.commit()
        }
    }

    private fun hideAllFragment(fragmentTransaction: FragmentTransaction) {
        fragmentList?.forEach {
            fragmentTransaction.hide(it)

        }
    }

    inner class RankChildTitleListAdapter(@LayoutRes layoutRes: Int) :
        BaseQuickAdapter<BookCityPlatformBean, AppViewHolder>(layoutRes) {

        /**
         * Index of the highlighted row; it starts at 0 to match the fragment shown first.
         */
        var currentPosition = 0

        /**
         * The selected row is white with its left tag visible and its text selected. The row after
         * it gets a top rounded corner and the row before it a bottom rounded corner; all other
         * rows are pale grey. With currentPosition 2, row 1 gets the bottom corner, row 3 the top
         * corner and row 0 stays grey. When the last real title is selected, the placeholder row
         * below it takes the top corner.
         */
        override fun convert(helper: AppViewHolder, item: BookCityPlatformBean?) {
            item?.let { it ->

                if (this.currentPosition != helper.layoutPosition) {
                    when {
                        currentPosition == 0 && helper.layoutPosition == 1 -> {
                            helper.setBackgroundRes(
                                R.id.child_root_lay,
                                R.drawable.right_top_half_coner
                            )
                        }
                        (currentPosition == data.size - 1 && helper.layoutPosition == data.size - 2)
                                || helper.layoutPosition == currentPosition - 1 -> {
                            helper.setBackgroundRes(
                                R.id.child_root_lay,
                                R.drawable.right_bottom_half_coner
                            )
                        }
                        helper.layoutPosition == currentPosition + 1 -> {
                            helper.setBackgroundRes(
                                R.id.child_root_lay,
                                R.drawable.right_top_half_coner
                            )
                        }
                        else -> {
                            helper.setBackgroundColor(
                                R.id.child_root_lay,
                                resources.getColor(R.color.paleGrey)
                            )

                        }
                    }
                } else {
                    helper.setBackgroundColor(R.id.child_root_lay, resources.getColor(R.color.white))
                }

                helper.setText(R.id.child_title_name, item.name)
                (helper.getView(R.id.child_title_name) as TextView).isSelected =
                    helper.layoutPosition == currentPosition
                helper.setVisible(
                    R.id.child_title_left_select_tag,
                    helper.layoutPosition == currentPosition
                )
            }
        }


    }

}

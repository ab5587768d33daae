/*
 * Shows a paged list of books for one class id, which arrives as a fragment argument. loadData
 * reads that id and hides the toolbar. createPresenter passes the id to
 * ClassificationListPresenter, which fetches the pages. Each row shows the cover, name, an author
 * and word-count line in a writing or finished format, and the description, with tvHot cleared.
 * Load-more is on, and a tap opens BookDetailActivity for that book.
 */
package com.fenlerel.rmbook.module.bookcity.classification

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aikanxiaoshuo.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jc.base.mvp.smartlist.BaseMvpSmartListFragment
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity

class ClassificationListFragment : BaseMvpSmartListFragment<BookBean, ClassificationListPresenter>() {

    /**
     * Set from the arguments in loadData and read by createPresenter.
     */
    var classId: String? = null

    override fun loadData() {
        classId = arguments?.getString(CLASS_ID)
        hideToolbar()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(attachedActivity)
    }

    override fun createPresenter(): ClassificationListPresenter? {
        // classId!! throws if this runs before loadData has read the argument, or if the arguments
        // lack CLASS_ID.
        return ClassificationListPresenter(classId!!)
    }

    override fun getItemViewId(): Int {
        return com.fenlerel.rmbook.R.layout.adapter_book_list_normal
    }

    override fun adapterConvert(helper: BaseViewHolder, item: BookBean?) {
        item?.let { it ->
            GlideUtils.setDefaultBookCoverRoundImage(helper.getView<ImageView>(R.id.imgBookCover), item.bookImgurl)
            // bookStatus 0 uses format_writing; any other value uses format_finish. Both formats
            // are given the author name and the formatted word count.
            val typeStatues = if (item.bookStatus == 0) {
                resources.getString(com.fenlerel.rmbook.R.string.format_writing,
                    item.author.name, item.formatBookWordCount(item.wordQuantity))
            } else {
                resources.getString(com.fenlerel.rmbook.R.string.format_finish,
                    item.author.name, item.formatBookWordCount(item.wordQuantity))
            }
            helper.setText(R.id.tvBookName, item.bookName)
                ?.setText(com.fenlerel.rmbook.R.id.tvTypeAndStatues, typeStatues)
                ?.setText(R.id.tvDesc, item.bookDes)
                ?.setText(com.fenlerel.rmbook.R.id.tvHot, "")
        }

    }

    override fun isEnableLoadMore(): Boolean {
        return true
    }

    override fun getItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return object :  BaseQuickAdapter.OnItemClickListener{

            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // position indexes the adapter's data, and each element is cast to BookBean before
                // the detail screen opens.
                BookDetailActivity.show(attachedActivity,adapter.data[position]  as BookBean)
            }
        }
    }

    companion object {
        const val CLASS_ID = "class_id"

        fun newInstance(classId: String): ClassificationListFragment {
            val fragment = ClassificationListFragment()
            val bundle = Bundle()
            // The id is stored with putSerializable, but it is a String, so getString in loadData
            // reads it back.
            bundle.putSerializable(CLASS_ID, classId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}

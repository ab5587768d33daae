/*
 * Binds a BookBean to a hot-recommendation row: the cover image, author name, book name and
 * description, plus a type line that joins the classify names with a status label.
 */
package com.fenlerel.rmbook.module.search.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

class SearchHotRecommendAdapter(layoutId: Int) :
    BaseQuickAdapter<BookBean, AppViewHolder>(layoutId) {

    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.apply {
            helper.setRoundImage(R.id.imageFirstBookCover, this.bookImgurl)
            helper.setText(R.id.tvBookAuthor, this.author?.name)
            helper.setText(R.id.tvFirstBookName, this.bookName)
            helper.setText(R.id.tvDesc, this.bookDes)
            // Commas become slashes, so "A,B" turns into "A/B"; with status 0 the final text is
            // "A/B/" followed by the writing label.
            val bookType = this.getClassifyNames().replace(",", "/")
            // Only a bookStatus of 0 counts as writing; any other value shows the finish label.
            val bookTypeByStatus: Int =
                if (this.bookStatus == 0) R.string.writing else R.string.finish
            // An empty type string leaves just the status label, so no leading slash appears.
            val text = if (TextUtils.isEmpty(bookType)) {
                mContext.resources.getString(bookTypeByStatus)
            } else {
                bookType + "/" + mContext.resources.getString(bookTypeByStatus)
            }
            helper.setText(R.id.tvBookType, text)
        }
    }
}

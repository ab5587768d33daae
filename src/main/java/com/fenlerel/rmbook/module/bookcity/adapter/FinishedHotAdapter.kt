/*
 * Binds BookBean items into the normal book list row. It sets the cover through GlideUtils, the
 * name and the description, a tag line of author, an optional second-level classify name and the
 * word count, and a hot value shown in hot_red.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

class FinishedHotAdapter : BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.adapter_book_list_normal) {

    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.let {
            GlideUtils.setDefaultBookCoverRoundImage(
                helper.getView(com.aikanxiaoshuo.app.R.id.imgBookCover),
                item.bookImgurl
            )

            // The classify name picks the format. A null or empty result (TextUtils.isEmpty) uses
            // format_word_number_3 with the author and the word count; otherwise
            // format_word_number_2 also places the classify name between them.
            val classifyNameByTwo = item.getClassifyNameByTwo()
            var spannedTag: String
            //一级分类
            if (TextUtils.isEmpty(classifyNameByTwo)) {
                spannedTag = mContext.resources
                    .getString(
                        R.string.format_word_number_3,
                        item.author.name,
                        formatBookWordCountWithUnit(item.wordQuantity)
                    )
            } else {
                spannedTag = mContext.resources
                    .getString(
                        R.string.format_word_number_2,
                        item.author.name,
                        classifyNameByTwo,
                        formatBookWordCountWithUnit(item.wordQuantity)
                    )
            }
            helper.setText(com.aikanxiaoshuo.app.R.id.tvBookName, item.bookName)
                .setText(R.id.tvTypeAndStatues, spannedTag)
                .setText(com.aikanxiaoshuo.app.R.id.tvDesc, item.bookDes)
                .setText(R.id.tvHot, mContext.resources.getString(R.string.format_hot, item.hot))
                .setTextColor(R.id.tvHot, mContext.resources.getColor(R.color.hot_red))

        }
    }


}

/*
 * Each row of the book-detail recommendation list comes from one BookBean. The base adapter
 * inflates the single layout given to its constructor and calls convert for every row it binds.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

/**
 * Detail-page recommendation cell. tvTips shows the word count through the format_word_number
 * template.
 */
class ClassifySameBookAdapter : BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.item_book_detail_classify_recommend_book) {


    /**
     * A null item sets nothing, so the row keeps what it showed before; otherwise cover, name,
     * author and tips are set in one chain on the holder.
     */
    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.let {
            helper.setRoundImage(R.id.ImgBookCover, item.bookImgurl)
                .setText(com.aikanxiaoshuo.app.R.id.tvBookName, item.bookName)
                .setText(R.id.tvAuthor, item.author.name)
                .setText(
                    R.id.tvTips,
                    mContext.resources
                        .getString(
                            R.string.format_word_number,
                            formatBookWordCountWithUnit(item.wordQuantity)
                        )
                )
        }

    }


}

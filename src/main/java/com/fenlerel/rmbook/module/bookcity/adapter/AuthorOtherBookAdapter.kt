/*
 * Binds a BookBean into the row layout the caller passes in. It fills the rounded cover, the book
 * name, and a tips line holding the result of formatBookWordCountWithUnit on wordQuantity.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

class AuthorOtherBookAdapter(layoutResId: Int) :
    BaseQuickAdapter<BookBean, AppViewHolder>(layoutResId) {


    override fun convert(helper: AppViewHolder, item: BookBean?) {
        // A null item is skipped, so the row keeps whatever its views showed before.
        item?.let {

            helper.setRoundImage(R.id.ImgBookCover, item.bookImgurl)
                .setText(com.aikanxiaoshuo.app.R.id.tvBookName, item.bookName)
                .setText(R.id.tvTips, formatBookWordCountWithUnit(item.wordQuantity))
        }

    }


}

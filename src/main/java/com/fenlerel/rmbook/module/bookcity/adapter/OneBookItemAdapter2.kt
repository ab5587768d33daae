/*
 * Binds a BookBean into the layout the caller passes in, with only a rounded cover and the book
 * name. Unlike OneBookItemAdapter, it sets no tips text.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.aikanxiaoshuo.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.model.bean.BookBean

class OneBookItemAdapter2(layoutResId: Int) :
    BaseQuickAdapter<BookBean, AppViewHolder>(layoutResId) {


    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.let {
            helper.setRoundImage(com.fenlerel.rmbook.R.id.ImgBookCover, item.bookImgurl)
                .setText(R.id.tvBookName, item.bookName)
        }

    }


}

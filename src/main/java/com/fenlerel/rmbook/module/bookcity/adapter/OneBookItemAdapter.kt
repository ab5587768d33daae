/*
 * Binds a BookBean into the layout the caller passes in. It sets a rounded cover, the book name,
 * and a tips line built from format_already_read with item.percent.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.aikanxiaoshuo.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.model.bean.BookBean

class OneBookItemAdapter(layoutResId: Int) :
    BaseQuickAdapter<BookBean, AppViewHolder>(layoutResId) {


    override fun convert(helper: AppViewHolder, item: BookBean?) {
        // A null item is skipped and leaves the row's previous content in place.
        item?.let {

            helper.setRoundImage(com.fenlerel.rmbook.R.id.ImgBookCover, item.bookImgurl)
                .setText(R.id.tvBookName, item.bookName)
                .setText(
                    com.fenlerel.rmbook.R.id.tvTips, mContext.resources
                        .getString(com.fenlerel.rmbook.R.string.format_already_read, item.percent)
                )
        }

    }


}

/*
 * Fills the book grid cell with a rounded cover loaded through GlideUtils, the book name and the
 * author name. The tvHot view gets the formatBookWordCountWithUnit text for wordQuantity rather
 * than any hot value.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

class GridAdapter : BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.adapter_book_grid_item) {


    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.let {

            GlideUtils.setDefaultBookCoverRoundImage(helper.getView(R.id.imIcon), item.bookImgurl)
            helper.setText(com.aikanxiaoshuo.app.R.id.tvName, item.bookName)
                .setText(R.id.tvAuthor, item.author.name)
                .setText(R.id.tvHot, formatBookWordCountWithUnit(item.wordQuantity))
        }
    }


}

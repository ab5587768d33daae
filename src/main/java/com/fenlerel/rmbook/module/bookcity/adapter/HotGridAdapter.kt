/*
 * Uses the same grid cell layout as GridAdapter, but loads the cover through setRoundImage and
 * fills only the name and the author.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

class HotGridAdapter : BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.adapter_book_grid_item) {


    override fun convert(helper: AppViewHolder, item: BookBean?) {
        item?.let {

            helper.setRoundImage(R.id.imIcon, item.bookImgurl)
                .setText(com.aikanxiaoshuo.app.R.id.tvName, item.bookName)
                .setText(R.id.tvAuthor, item.author.name)
                .setGone(R.id.tvHot, false)
        }
    }


}

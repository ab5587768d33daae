/*
 * Each cell of the adapter_grid_item_2 grid comes from one BookBean, and convert is the only hook,
 * called by the base adapter for every cell it binds.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jc.base.widget.brah.AppViewHolder
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.BookBean

/**
 * Like RecommendGridAdapter, but on the adapter_grid_item_2 layout, with word count in the hot-named view.
 */
class CommentGridAdapter : BaseQuickAdapter<BookBean, AppViewHolder>(R.layout.adapter_grid_item_2) {

    override fun convert(helper: AppViewHolder, item: BookBean?) {

        item?.let {
            // The cover call stands alone, and the name and word-count setters chain from helper.
            // A null item sets nothing.
            helper.setRoundImage(R.id.imgBookCoverByGrid, item.bookImgurl)
            helper.setText(R.id.tvBookNameByGrid, item.bookName)
                .setText(R.id.tvBookHotByGrid, formatBookWordCountWithUnit(item.wordQuantity))
        }


    }


}

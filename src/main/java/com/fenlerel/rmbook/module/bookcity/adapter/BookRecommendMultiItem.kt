/*
 * Pairs a recommendation row type with its payload; getItemType returns type, which picks a book
 * layout or one of two ad layouts.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

data class BookRecommendMultiItem(var type: Int, var rawData: Any?) : MultiItemEntity {
    companion object {
        const val TYPE_BOOK = 0
        const val TYPE_AD_ONE = 1
        const val TYPE_AD_TWO = 2
    }

    override fun getItemType(): Int {
        return type
    }
}

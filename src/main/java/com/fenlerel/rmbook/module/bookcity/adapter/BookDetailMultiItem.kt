/*
 * Wraps one book-detail row: type picks the section and layout through getItemType, and rawData
 * carries an untyped payload that the adapter casts according to type.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

data class BookDetailMultiItem(var type: Int, var rawData: Any?) : MultiItemEntity {
    companion object {
        const val TYPE_REPLY = 0
        const val TYPE_AUTHOR_OTHER_BOOKS = 1
        const val TYPE_SAME_CLASSIFY_RECOMMEND = 2
        const val TYPE_OTHER_BOOK_FRIEND_READ = 3
    }

    override fun getItemType(): Int {
        return type
    }
}

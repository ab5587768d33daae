/*
 * Marks each bookshelf row as an add slot, a book or an ad; with no arguments it is an add row.
 */
package com.fenlerel.rmbook.model.bean

import com.fenlerel.bookview.model.bean.CollBookBean

/**
 * 书架列表bean
 */
class BookShelfBean (val dataType: DATA_TYPE = DATA_TYPE.ADD, val bookBean: CollBookBean? = null,
                     val adBean: AdBean? = null) {
    enum class DATA_TYPE {
        ADD, BOOK, AD
    }
}

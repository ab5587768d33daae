/*
 * Declares one callback that receives the checked history book list.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean

interface IReadHistoryView {

    fun checkHistoryStatusSuccess(historyBookList: List<CollBookBean>)
}

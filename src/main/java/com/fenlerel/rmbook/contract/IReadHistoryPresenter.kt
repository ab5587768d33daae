/*
 * Declares one operation that checks the status of a list of history books.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean

interface IReadHistoryPresenter {

    fun checkHistoryStatus(historyBookList: List<CollBookBean>)
}

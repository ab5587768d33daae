/*
 * Presenter for BookTerminateActivity that implements IBookTerminatePresenter but does nothing
 * when started.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.fenlerel.rmbook.contract.IBookTerminatePresenter
import com.fenlerel.rmbook.module.bookshelf.BookTerminateActivity

class BookTerminatePresenter : BaseMvpPresenter<BookTerminateActivity>(), IBookTerminatePresenter {
    override fun start() {

    }
}

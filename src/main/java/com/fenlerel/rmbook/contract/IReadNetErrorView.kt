/*
 * Declares separate success and failure callbacks for reloading chapter data.
 */
package com.fenlerel.rmbook.contract

interface IReadNetErrorView {

    fun reloadChapterDataSuccess()

    fun reloadChapterDataFailed()
}

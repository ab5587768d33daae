/*
 * Declares a dialog check by version code, a next-time setting, and fetching update data.
 */
package com.fenlerel.rmbook.contract

interface IMainActivityPresenter {
    fun setShowNextTime()

    fun getCanShowUpdateDialog(versionCode: String): Boolean

    fun getUpdateData()
}

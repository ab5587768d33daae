/*
 * Declares four requests: night mode, update info, message count and user info.
 */
package com.fenlerel.rmbook.contract

interface IMinePresenter {

    fun getIsNightMode()

    /*更新信息*/
    fun getUpdateInfo()

    fun getMessageCount()

    fun getUserInfo()
}

/*
 * Declares five operations: catch size, clearCatch, policy, sign-in check, and sign-out.
 */
package com.fenlerel.rmbook.contract

interface ISettingAppPresenter {
    fun getCatchSize()
    fun clearCatch()
    fun getPolicy()
    fun getIsUserSignIn()
    fun signOut()
}

/*
 * Declares callbacks for showCatch text, clearCatchSuccess, policy as a SettingBean, sign-in
 * state, and sign-out success.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.SettingBean

interface ISettingAppView {

    fun showCatch(catchSizeStr: String)
    fun clearCatchSuccess()
    fun showUserPolicy(data: SettingBean)
    fun showIsUserSignIn(isSignIn: Boolean)
    fun signOutSuccess()
}

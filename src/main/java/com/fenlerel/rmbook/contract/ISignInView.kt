/*
 * Declares callbacks for the auth code's begin, success and failure, the button reset, the sign-in
 * result, book sync, and the policy.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.SettingBean

interface ISignInView {

    fun getAuthCodeBegin()
    fun getAuthCodeSuccess()
    fun getAuthCodeFailed()

    fun resetBtnSignInEnable()
    fun signResult(isSuccess:Boolean)
    fun syncBookSuccess()
    fun getUserPolicy(data: SettingBean)
}

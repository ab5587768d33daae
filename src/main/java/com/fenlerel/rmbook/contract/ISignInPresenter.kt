/*
 * Declares getting an auth code for a phone, signing in with both, and fetching the policy.
 */
package com.fenlerel.rmbook.contract

interface ISignInPresenter {
    fun getAuthCode(phone: String)
    fun signIn(phone: String, authCode: String)
    fun getUserPolicy()
}

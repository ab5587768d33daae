/*
 * Declares one operation, getJoinUsInfo, which takes no arguments.
 */
package com.fenlerel.rmbook.contract

interface IJoinUsPresenter {

    fun getJoinUsInfo()
}

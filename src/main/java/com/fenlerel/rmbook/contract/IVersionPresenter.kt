/*
 * Declares one operation, getVersionData, which takes no arguments.
 */
package com.fenlerel.rmbook.contract

interface IVersionPresenter {
    fun getVersionData()
}

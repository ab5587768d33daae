/*
 * Declares one operation: requesting search tips for an input string.
 */
package com.fenlerel.rmbook.contract

interface ISearchTipsPresenter {
    fun getSearchTips(input: String)
}

/*
 * Declares one callback receiving search tips as a list that may be null.
 */
package com.fenlerel.rmbook.contract

interface ISearchTipsView {

    fun showSearchTips(tips: List<String>?)

}

/*
 * Declares one operation: requesting title tabs for an Int sex value.
 */
package com.fenlerel.rmbook.contract

interface IRankPresenter {

    fun getTitleTab(sex: Int)
}

/*
 * Declares one operation: requesting child titles for a type id string.
 */
package com.fenlerel.rmbook.contract

interface IRankClassificationListPresenter {
    fun getChildTitleList(typeId: String)
}

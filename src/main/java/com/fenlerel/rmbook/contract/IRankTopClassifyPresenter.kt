/*
 * Declares one operation: requesting title tabs for an Int category id.
 */
package com.fenlerel.rmbook.contract

interface IRankTopClassifyPresenter {
    fun getTitleTab(categoryId: Int)
}

/*
 * Declares one operation, getPlatList, which takes no arguments.
 */
package com.fenlerel.rmbook.contract

interface IBookCityPresenter {

    fun getPlatList()
}

/*
 * Declares a callback receiving BookCityPlatformBean items, plus onNetReFresh, which takes no
 * arguments.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.BookCityPlatformBean

interface IBookCityView {
    fun onGetPlatforms(platfroms: List<BookCityPlatformBean>)
    fun onNetReFresh()
}

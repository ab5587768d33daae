/*
 * Declares one callback receiving child titles as a list that may be null.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.BookCityPlatformBean

interface IRankClassificationListView {
    fun getChildTitleListSuccess(data: MutableList<BookCityPlatformBean>?)

}

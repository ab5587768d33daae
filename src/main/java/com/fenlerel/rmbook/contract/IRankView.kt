/*
 * Declares one callback that pairs a category id with a read-only tab list that may be null.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.TitleTabBean

interface IRankView {

    fun getTitleTabSuccess(categoryId: Int, data: List<TitleTabBean>?)
}

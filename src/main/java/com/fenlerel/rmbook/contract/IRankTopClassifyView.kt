/*
 * Declares one callback that pairs a category id with tabs that may be null.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.TitleTabBean

interface IRankTopClassifyView {

    fun getTitleTabSuccess(categoryId: Int, data: MutableList<TitleTabBean>?)
}

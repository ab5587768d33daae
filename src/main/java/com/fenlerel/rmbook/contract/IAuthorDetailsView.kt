/*
 * Declares one callback that receives a loaded AuthorDetailsBean.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.AuthorDetailsBean

interface IAuthorDetailsView {

    fun getAuthorDetailsSuccess(authorDetails: AuthorDetailsBean)
}

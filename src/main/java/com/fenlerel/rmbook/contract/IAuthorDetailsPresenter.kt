/*
 * Declares one operation: requesting author details for an id that may be null.
 */
package com.fenlerel.rmbook.contract

interface IAuthorDetailsPresenter {

    fun getAuthorDetails(id: String?)

}

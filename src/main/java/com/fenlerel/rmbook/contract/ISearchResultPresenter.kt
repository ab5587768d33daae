/*
 * Declares a first search and loading more, both for keywords that may be null.
 */
package com.fenlerel.rmbook.contract

interface ISearchResultPresenter {

    fun searchResult(keywords: String?)

    fun loadMore(keywords: String?)

}

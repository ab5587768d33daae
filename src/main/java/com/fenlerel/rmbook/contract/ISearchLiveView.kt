/*
 * Declares switching to the searched-list fragment, or to a result fragment for keywords that may
 * be null.
 */
package com.fenlerel.rmbook.contract

interface ISearchLiveView {
    fun showSearchedListFragment()

    fun showSearchResultFragment(keywords: String?)

}

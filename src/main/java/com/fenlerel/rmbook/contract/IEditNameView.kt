/*
 * Declares one callback, editSuccess, which takes no arguments.
 */
package com.fenlerel.rmbook.contract

interface IEditNameView {

    fun editSuccess()
}

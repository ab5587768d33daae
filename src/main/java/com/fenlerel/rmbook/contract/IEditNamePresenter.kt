/*
 * Declares one operation that submits a new name string.
 */
package com.fenlerel.rmbook.contract

interface IEditNamePresenter {

    fun postNewName(newName: String)
}

/*
 * Receives the selection count and all-or-none changes from the bookshelf adapter.
 */
package com.fenlerel.rmbook.module.bookshelf.adapter

interface ChooseAllOrNoneListener {
    fun onChange(currentNum: Int)
    fun onChooseAll()
    fun onChooseNoneAll(currentNum: Int)
}

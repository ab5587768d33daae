package com.fenlerel.rmbook.module.bookcity.adapter

/**
 * Word count of a book as shown in the lists, see formatBookWordCountWithUnit(Int).
 */
fun Int.formatBookWordCountWithUnit(): String = formatBookWordCountWithUnit(this)

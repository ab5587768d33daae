package com.fenlerel.rmbook.module.bookcity.adapter

/**
 * Word count of a book as shown in the lists, see formatBookWordCount2(Int).
 */
fun Int.formatBookWordCount2(): String = formatBookWordCount2(this)

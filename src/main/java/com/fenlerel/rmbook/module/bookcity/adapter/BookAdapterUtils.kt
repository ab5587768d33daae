/*
 * Turns a word count into display text: below 10000 it shows the raw count, and from 10000 up it
 * shows whole units of 10000.
 */
package com.fenlerel.rmbook.module.bookcity.adapter

import com.jc.base.BaseApplication
import com.fenlerel.rmbook.R
import java.math.BigDecimal

fun formatBookWordCountWithUnit(wordCount: Int): String {
    return if (wordCount < 10000) {
        BaseApplication.getApplication().resources.getString(
            R.string.format_word,
            wordCount.toString()
        )
    } else {
        // Scale 0 with half-up rounding gives whole units, so 14999 becomes 1, 25000 becomes 3 and
        // 10000 becomes 1.
        var count_ =
            BigDecimal(wordCount).divide(BigDecimal(10000), 0, BigDecimal.ROUND_HALF_UP)
        count_ = BigDecimal(count_.intValueExact())
        BaseApplication.getApplication().resources.getString(
            R.string.format_word_more,
            count_.toString()
        )
    }
}

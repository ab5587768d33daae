package com.fenlerel.rmbook.utils.text

/**
 * Length of a text counted in half-width units: a character outside ASCII counts as two, so a
 * name of Chinese characters and one of letters take about the same room.
 */
object TextLengthUtils {
    const val MAX_NICK_NAME_LENGTH = 16

    fun charLength(c: Char): Int = if (c.toInt() < 128) 1 else 2

    fun textLength(text: CharSequence): Int = text.sumBy { charLength(it) }

    /**
     * Cuts [text] to at most [maxLength] units; a cut text ends in "...".
     */
    fun subLengthString(text: String, maxLength: Int = MAX_NICK_NAME_LENGTH): String {
        if (textLength(text) <= maxLength) return text
        var length = 0
        val sb = StringBuilder()
        for (c in text) {
            length += charLength(c)
            if (length > maxLength) break
            sb.append(c)
        }
        return sb.append("...").toString()
    }
}

/*
 * After each change, deletes everything from the first character that crosses the limit.
 */
package com.fenlerel.rmbook.utils.text

import android.text.Editable
import android.text.TextWatcher

/**
 * Drops what is typed beyond [maxLength] half-width units (see TextLengthUtils).
 */
class TextLengthWatcher(private val maxLength: Int = TextLengthUtils.MAX_NICK_NAME_LENGTH) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        s ?: return
        var length = 0
        for (i in s.indices) {
            length += TextLengthUtils.charLength(s[i])
            if (length > maxLength) {
                // Example: with a limit of 16, nine non-ASCII characters reach 18 at the ninth, so
                // it and all after it go. The delete triggers this watcher again, and that pass
                // finds the text within the limit.
                s.delete(i, s.length)
                return
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

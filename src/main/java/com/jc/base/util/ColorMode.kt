/*
 * Reports whether the context's current configuration is in night mode by masking uiMode down to
 * its night bits.
 */
package com.jc.base.util

import android.content.Context
import android.content.res.Configuration

class ColorMode {
    companion object {
        fun isNightModeOn(context: Context) : Boolean {
            return (context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    }
}

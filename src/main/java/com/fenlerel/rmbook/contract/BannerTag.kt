package com.fenlerel.rmbook.contract

import androidx.annotation.IntDef

/**
 * Ad slot groups of the book city tabs, in tab order: series, male, female.
 */
object BannerTag {
    const val SERIES = 0
    const val MALE = 1
    const val FEMALE = 2

    @IntDef(SERIES, MALE, FEMALE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class BannerTagRule
}

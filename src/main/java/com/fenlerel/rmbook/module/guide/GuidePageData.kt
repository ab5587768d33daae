/*
 * Wraps one guide illustration as an XBanner item, exposing its drawable id as the banner url.
 */
package com.fenlerel.rmbook.module.guide

import com.stx.xhb.androidx.entity.SimpleBannerInfo

class GuidePageData(var drawableId: Int) : SimpleBannerInfo() {

    override fun getXBannerUrl(): Any {
        return drawableId
    }
}

/*
 * Adapts a plain URL string into a banner item, and getXBannerUrl returns it unchanged.
 */
package com.fenlerel.rmbook.model.bean

import com.stx.xhb.androidx.entity.SimpleBannerInfo

data class RecommendBannerBean(
        val url: String
) : SimpleBannerInfo() {

    override fun getXBannerUrl(): Any {
        return url
    }
}

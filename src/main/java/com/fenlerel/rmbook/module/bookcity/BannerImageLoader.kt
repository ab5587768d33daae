/*
 * Fills each XBanner page's ImageView with the imgUrl of the BannerBean at that position, plus
 * equal left and right padding.
 */
package com.fenlerel.rmbook.module.bookcity

import android.view.View
import android.widget.ImageView

import com.fenlerel.bookview.utils.ScreenUtils

import com.jc.base.widget.brah.GlideUtils
import com.fenlerel.rmbook.model.bean.BannerBean
import com.stx.xhb.androidx.XBanner

class BannerImageLoader(val list: List<*>) : XBanner.XBannerAdapter {
    override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
        // Reads list by position and ignores model; a view that is not an ImageView, or an item
        // that is not a BannerBean, throws.
        GlideUtils.setDefaultBannerRoundImage(view as ImageView, (list[position] as BannerBean).imgUrl)
        view.setPadding(ScreenUtils.dpToPxf(3.0f),0,ScreenUtils.dpToPxf(3.0f),0)
    }
}

// Stand-in for XBanner (com.stx.xhb.androidx): SimpleBannerInfo, one banner item; getXBannerUrl() gives what its
// page shows (a url, a drawable id, ...), for the caller's image loader to read.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}

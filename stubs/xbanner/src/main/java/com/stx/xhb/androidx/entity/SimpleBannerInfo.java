// Stand-in for XBanner's com.stx.xhb.androidx.entity.SimpleBannerInfo (library not available); only the members this app calls.
package com.stx.xhb.androidx.entity;

/**
 * A banner item: its picture source and an optional title.
 */
public abstract class SimpleBannerInfo {

    public String getXBannerTitle() {
        return null;
    }

    public abstract Object getXBannerUrl();
}

// Stand-in for AppLovin MAX (not served on Maven Central): the members the app calls. Init completes
// on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one fails
// with code 204 ("no fill").
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String adUnitId;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, double revenue, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Revenue in USD per impression. */
    public double getRevenue() {
        return revenue;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}

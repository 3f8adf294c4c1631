package com.jalvator.ads.admob;

import androidx.annotation.Keep;

/**
 * Fill statistics of one AdMob price segment: requests and fills, and whether the floor may rise
 * from it (filled well) or up to it (not known to fail).
 */
@Keep
public class AdmobFillRatePriceBean {
    /** Fill rate a segment needs before the floor may rise above it. */
    private static final double UP_FILL_RATE = 0.6;
    /** Fill rate below which the floor may not rise to the segment once it was tried. */
    private static final double MIN_FILL_RATE = 0.3;
    /** Requests a segment needs before its rate counts. */
    private static final int MIN_REQUESTS = 3;

    private final double priceSeg;
    private int requestCount;
    private int successCount;

    public AdmobFillRatePriceBean(double priceSeg) {
        this.priceSeg = priceSeg;
    }

    public double getPriceSeg() {
        return priceSeg;
    }

    public void onSuccess() {
        requestCount++;
        successCount++;
    }

    public void onFailed() {
        requestCount++;
    }

    /** Fills per request, 0 before any request. */
    public double getFillRate() {
        return requestCount == 0 ? 0 : (double) successCount / requestCount;
    }

    public boolean canUp() {
        return requestCount >= MIN_REQUESTS && getFillRate() >= UP_FILL_RATE;
    }

    public boolean canUpToThisPriceSeg() {
        return requestCount < MIN_REQUESTS || getFillRate() >= MIN_FILL_RATE;
    }
}

// Stand-in for AppLovin MAX (not served on Maven Central): the members the app calls. Init completes
// on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one fails
// with code 204 ("no fill").
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId != null && !adUnitId.isEmpty()) {
                listener.onNativeAdLoaded(null, new MaxAd(adUnitId, 0.001, new MaxNativeAd()));
            } else {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return 204;
                    }

                    @Override
                    public String getMessage() {
                        return "no fill";
                    }
                });
            }
        });
    }

    /** Renders the ad into the view; the ad is shown and pays its revenue. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (revenueListener != null && ad != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        return ad != null;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}

// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.StubAds;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        StubAds.post(() -> {
            if (StubAds.fills(adUnitId)) {
                if (nativeListener != null) {
                    nativeListener.onNativeAdLoaded(new NativeAd(adListener) {
                    });
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(StubAds.noFill());
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.internal.StubAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public abstract class AdManagerInterstitialAd extends InterstitialAd {
    protected AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        StubAds.post(() -> {
            if (StubAds.fills(adUnitId)) {
                callback.onAdLoaded(new AdManagerInterstitialAd(adUnitId) {
                });
            } else {
                callback.onAdFailedToLoad(StubAds.noFill());
            }
        });
    }
}

// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.FullScreenAd;
import com.google.android.gms.ads.internal.StubAds;

public abstract class InterstitialAd extends FullScreenAd {
    protected InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StubAds.post(() -> {
            if (StubAds.fills(adUnitId)) {
                callback.onAdLoaded(new InterstitialAd(adUnitId) {
                });
            } else {
                callback.onAdFailedToLoad(StubAds.noFill());
            }
        });
    }

    public void show(Activity activity) {
        showAd(activity);
    }
}

// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

public class PAGInterstitialAd extends PAGBaseAd {
    private PAGInterstitialAdInteractionListener listener;

    public static void loadAd(String adUnitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(adUnitId, PAGInterstitialAd::new, listener);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
        interaction = listener;
    }

    /** Shows the ad: it is shown. */
    public void show(Activity activity) {
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}

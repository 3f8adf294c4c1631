// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

public class PAGAppOpenAd extends PAGBaseAd {
    private PAGAppOpenAdInteractionListener listener;

    public static void loadAd(String adUnitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(adUnitId, PAGAppOpenAd::new, listener);
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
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

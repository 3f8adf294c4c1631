// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

public class PAGRewardedAd extends PAGBaseAd {
    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(String adUnitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(adUnitId, PAGRewardedAd::new, listener);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
        interaction = listener;
    }

    /** Shows the ad: it is shown and grants its reward (1 coin). */
    public void show(Activity activity) {
        if (listener != null) {
            listener.onAdShowed();
            listener.onUserEarnedReward(new PAGRewardItem(1, "coin"));
        }
    }
}

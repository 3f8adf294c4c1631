// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StubLoads;

public class ATRewardVideoAd {
    private final StubLoads loads;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        loads = new StubLoads(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void load() {
        loads.load(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return loads.isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return loads.status();
    }

    /** Shows the loaded ad and grants its reward. */
    public void show(Activity activity) {
        ATAdInfo info = loads.take();
        if (info != null && listener != null) {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
        }
    }
}

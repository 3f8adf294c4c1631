// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StubLoads;

public class ATInterstitial {
    private final StubLoads loads;
    private ATInterstitialListener listener;
    private ATAdInfo shown;

    public ATInterstitial(Context context, String placementId) {
        loads = new StubLoads(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void load() {
        loads.load(() -> {
            if (listener != null) {
                listener.onInterstitialAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return loads.isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return loads.status();
    }

    /** Shows the loaded ad. */
    public void show(Activity activity) {
        shown = loads.take();
        if (shown != null && listener != null) {
            listener.onInterstitialAdShow(shown);
        }
    }

    /** The user taps the shown ad. */
    public void click() {
        listener.onInterstitialAdClicked(shown);
    }

    /** The user closes the shown ad. */
    public void close() {
        listener.onInterstitialAdClose(shown);
    }
}

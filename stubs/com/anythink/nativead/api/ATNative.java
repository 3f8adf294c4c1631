// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StubLoads;

public class ATNative {
    private final StubLoads loads;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.loads = new StubLoads(placementId);
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    public void makeAdRequest() {
        loads.load(() -> {
            if (listener != null) {
                listener.onNativeAdLoaded();
            }
        }, error -> {
            if (listener != null) {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return loads.status();
    }

    /** The loaded ad (used up), or null. */
    public NativeAd getNativeAd() {
        return loads.isReady() ? new NativeAd(loads.take()) : null;
    }
}

// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.StubHandler;

public class MBNewInterstitialHandler extends StubHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void load() {
        load(() -> {
            if (listener != null) {
                listener.onResourceLoadSuccess(ids);
            }
        }, error -> {
            if (listener != null) {
                listener.onResourceLoadFail(ids, error);
            }
        });
    }

    public boolean isReady() {
        return ready();
    }

    /** Shows the ad: shown, then closed. */
    public void show() {
        if (take() && listener != null) {
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo(false, "", "0"));
        }
    }
}

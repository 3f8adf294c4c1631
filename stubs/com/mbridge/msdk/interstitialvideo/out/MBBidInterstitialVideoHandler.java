// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.StubHandler;

public class MBBidInterstitialVideoHandler extends StubHandler {
    private InterstitialVideoListener listener;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void loadFromBid(String bidToken) {
        load(() -> {
            if (listener != null) {
                listener.onVideoLoadSuccess(ids);
            }
        }, error -> {
            if (listener != null) {
                listener.onVideoLoadFail(ids, error);
            }
        });
    }

    public boolean isBidReady() {
        return ready();
    }

    /** Shows the ad: shown, then closed with the view completed. */
    public void showFromBid() {
        if (take() && listener != null) {
            listener.onAdShow(ids);
            listener.onAdClose(ids, new RewardInfo(true, "coin", "1"));
        }
    }
}

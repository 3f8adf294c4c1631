// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** A loaded ad: its price extra and the win/loss notices given to it. */
public class PAGBaseAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    protected PAGAdInteractionListener interaction;
    private Double winPrice;
    private Double lossPrice;
    private String lossReason;

    public PAGBaseAd() {
        mediaExtraInfo.put("price", 1.0);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(Double price) {
        winPrice = price;
    }

    public void loss(Double price, String reason, String winBidder) {
        lossPrice = price;
        lossReason = reason + "/" + winBidder;
    }

    public Double getWinPrice() {
        return winPrice;
    }

    public Double getLossPrice() {
        return lossPrice;
    }

    /** The loss notice's reason code and winning bidder, as "reason/bidder". */
    public String getLossReason() {
        return lossReason;
    }

    /** The user taps the ad. */
    public void click() {
        interaction.onAdClicked();
    }

    /** The user closes the ad. */
    public void dismiss() {
        interaction.onAdDismissed();
    }

    protected static <T> void load(String adUnitId, Supplier<T> ad, PAGLoadListener<T> listener) {
        MAIN.post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                listener.onAdLoaded(ad.get());
            } else {
                listener.onError(20001, "no ad");
            }
        });
    }
}

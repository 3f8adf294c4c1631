// Stand-in for AppLovin MAX (not served on Maven Central): the members the app calls. Init completes
// on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one fails
// with code 204 ("no fill").
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per ad unit id and fakes the rewarded flow offline. A fill carries a fixed
 * revenue of 0.001, and setExtraParameter ignores its arguments. showAd fires display, revenue and
 * a fixed one-coin reward at once on the caller's thread, while the real SDK first shows a
 * full-screen ad.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private MaxAd shown;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId != null && !adUnitId.isEmpty()) {
                loaded = new MaxAd(adUnitId, 0.001, null);
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return 204;
                    }

                    @Override
                    public String getMessage() {
                        return "no fill";
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Shows the ad: displayed, its revenue and its reward. */
    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        shown = ad;
        if (ad == null || listener == null) {
            return;
        }
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        listener.onUserRewarded(ad, new MaxReward() {
            @Override
            public String getLabel() {
                return "coin";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
    }

    /** The user taps the shown ad. */
    public void click() {
        listener.onAdClicked(shown);
    }

    /** The user closes the shown ad. */
    public void hide() {
        listener.onAdHidden(shown);
    }

    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId);
        }
        listener = null;
        loaded = null;
    }
}

// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.FullScreenAd;
import com.google.android.gms.ads.internal.StubAds;
import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class RewardedInterstitialAd extends FullScreenAd {
    protected RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        StubAds.post(() -> {
            if (StubAds.fills(adUnitId)) {
                callback.onAdLoaded(new RewardedInterstitialAd(adUnitId) {
                });
            } else {
                callback.onAdFailedToLoad(StubAds.noFill());
            }
        });
    }

    /** Shows the ad and grants its reward (1 coin). */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd(activity);
        if (listener != null) {
            listener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "coin";
                }
            });
        }
    }
}

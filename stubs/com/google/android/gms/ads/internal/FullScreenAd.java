// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A loaded full-screen ad: show opens the SDK's AdActivity and tells it was shown, its impression
 * and its paid value; a tap on the AdActivity is a click, the user closing it a dismiss.
 */
public abstract class FullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = StubAds.responseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    protected void showAd(Activity activity) {
        StubAds.showing = this;
        activity.startActivity(new Intent(activity, com.google.android.gms.ads.AdActivity.class));
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "USD", 1000));
        }
    }

    public void clicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    public void dismissed() {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}

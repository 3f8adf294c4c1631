// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.StubAds;

/** A banner: shown (impression, paid value) once loaded and on screen; a tap is a click that opens it. */
public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;

    public BaseAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (adListener != null && responseInfo != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        StubAds.post(() -> {
            if (adListener == null) {
                return;
            }
            if (StubAds.fills(adUnitId)) {
                responseInfo = StubAds.responseInfo();
                adListener.onAdLoaded();
                StubAds.whenAttached(this, () -> {
                    if (adListener != null) {
                        adListener.onAdImpression();
                    }
                    if (paidListener != null) {
                        paidListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "USD", 1000));
                    }
                });
            } else {
                adListener.onAdFailedToLoad(StubAds.noFill());
            }
        });
    }

    public void destroy() {
        adListener = null;
        paidListener = null;
    }
}

// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.StubAds;

/** A native ad: its impression (and paid value) once its NativeAdView is on screen; taps on its asset views are clicks. */
public abstract class NativeAd {
    private final ResponseInfo responseInfo = StubAds.responseInfo();
    private final AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean destroyed;
    private boolean impressed;

    protected NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public String getHeadline() {
        return "Test headline";
    }

    public String getBody() {
        return "Test body";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF4285F4);
            }

            @Override
            public Uri getUri() {
                return null;
            }
        };
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidListener;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void impression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(AdValue.PRECISION_TYPE_ESTIMATED, "USD", 1000));
        }
    }

    void click() {
        if (adListener != null && !destroyed) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }
}

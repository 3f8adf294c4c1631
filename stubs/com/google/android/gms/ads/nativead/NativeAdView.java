// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.StubAds;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private MediaView mediaView;
    private NativeAd nativeAd;
    private final View adChoicesView;

    public NativeAdView(Context context) {
        super(context);
        adChoicesView = new View(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        for (View asset : new View[]{headlineView, bodyView, callToActionView, iconView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.click());
            }
        }
        StubAds.whenAttached(this, ad::impression);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public View getAdChoicesView() {
        return adChoicesView;
    }
}

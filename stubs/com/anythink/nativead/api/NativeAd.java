// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;

public class NativeAd {
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * Always false in this stub; TopOn reports whether the loaded ad is an express (template) ad.
     */
    public boolean isNativeExpress() {
        return false;
    }

    /**
     * Fixed test text, empty URLs and null views whatever the ad; TopOn returns the loaded ad's
     * own material.
     */
    public IATThirdPartyMaterial getAdMaterial() {
        return new IATThirdPartyMaterial() {
            @Override
            public String getTitle() {
                return "Test title";
            }

            @Override
            public String getDescriptionText() {
                return "Test description";
            }

            @Override
            public View getAdIconView() {
                return null;
            }

            @Override
            public String getIconImageUrl() {
                return "";
            }

            @Override
            public String getCallToActionText() {
                return "Install";
            }

            @Override
            public View getAdMediaView(Object... objects) {
                return null;
            }

            @Override
            public String getMainImageUrl() {
                return "";
            }

            @Override
            public String getAdChoiceIconUrl() {
                return "";
            }

            @Override
            public Bitmap getAdLogo() {
                return null;
            }
        };
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
    }

    /** Prepares the view; the ad counts as shown at once. */
    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
        if (eventListener != null) {
            eventListener.onAdImpressed(view, adInfo);
        }
    }
}

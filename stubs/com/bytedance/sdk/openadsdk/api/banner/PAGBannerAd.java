// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGBannerAd extends PAGBaseAd {
    private PAGBannerAdInteractionListener listener;
    private View bannerView;

    public static void loadAd(String adUnitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        load(adUnitId, PAGBannerAd::new, listener);
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
        interaction = listener;
    }

    /**
     * The banner view, made on first use with the context the SDK was started with; it is shown
     * once it is on screen.
     */
    public View getBannerView() {
        if (bannerView == null && PAGSdk.getContext() != null) {
            bannerView = new FrameLayout(PAGSdk.getContext()) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) {
                        listener.onAdShowed();
                    }
                }
            };
        }
        return bannerView;
    }

    public void destroy() {
        listener = null;
        bannerView = null;
    }
}

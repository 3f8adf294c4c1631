// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGNativeAdData {
    private View mediaView;
    private View adLogoView;

    public String getTitle() {
        return "Test title";
    }

    public String getDescription() {
        return "Test description";
    }

    public String getButtonText() {
        return "Install";
    }

    public PAGImageItem getIcon() {
        return new PAGImageItem("");
    }

    public View getMediaView() {
        if (mediaView == null && PAGSdk.getContext() != null) {
            mediaView = new FrameLayout(PAGSdk.getContext());
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return mediaView;
    }

    public View getAdLogoView() {
        if (adLogoView == null && PAGSdk.getContext() != null) {
            adLogoView = new View(PAGSdk.getContext());
        }
        return adLogoView;
    }
}

// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PAGBaseAd;

import java.util.List;

public class PAGNativeAd extends PAGBaseAd {
    private final PAGNativeAdData data = new PAGNativeAdData();

    public static void loadAd(String adUnitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        load(adUnitId, PAGNativeAd::new, listener);
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    /** Registers the views; the ad counts as shown at once. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener) {
        interaction = listener;
        if (listener != null) {
            listener.onAdShowed();
        }
    }
}

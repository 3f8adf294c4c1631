// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        Object unit = properties == null ? null : properties.get("unit_id");
        unitId = unit == null ? null : unit.toString();
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        trackingListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (unitId != null && !unitId.isEmpty()) {
                adListener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
            } else {
                adListener.onAdLoadError("no fill");
            }
        });
    }

    /** Registers the view; the ad counts as shown at once. */
    public void registerView(View view, Campaign campaign) {
        if (adListener != null) {
            adListener.onLoggingImpression(0);
        }
    }

    public void release() {
        adListener = null;
        trackingListener = null;
    }
}

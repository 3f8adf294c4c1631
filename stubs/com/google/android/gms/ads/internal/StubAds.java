// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

/** The stand-in's load rule: a non-empty unit id fills, answered on the main thread. */
public final class StubAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The full-screen ad being shown, for the AdActivity that shows it. */
    public static FullScreenAd showing;

    public static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads", null, null);
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo(new AdapterResponseInfo("5450213213286189855", "0"));
    }

    /** Runs the impression once the view is on screen (at once when it already is). */
    public static void whenAttached(View view, Runnable impression) {
        if (view.isAttachedToWindow()) {
            impression.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}

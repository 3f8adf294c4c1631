// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

/** The stand-in's load rule: a non-empty unit id fills, answered on the main thread. */
public final class StubAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
}

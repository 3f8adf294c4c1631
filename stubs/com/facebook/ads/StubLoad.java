// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's load rule: a non-empty placement id fills, answered on the main thread. */
final class StubLoad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void load(Ad ad, AdListener listener) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            String id = ad.getPlacementId();
            if (id != null && !id.isEmpty()) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}

// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/** Loads one kind of ad: a non-empty slot fills on the main thread. */
public class AdLoader<T extends Ad, R extends AdRequest> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AdLoadListener<T> listener;
    private final Supplier<T> factory;

    AdLoader(AdLoadListener<T> listener, Supplier<T> factory) {
        this.listener = listener;
        this.factory = factory;
    }

    public void loadAd(R request) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            String slot = request == null ? null : request.getSlotId();
            if (slot != null && !slot.isEmpty()) {
                listener.onAdLoaded(factory.get());
            } else {
                listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "no fill"));
            }
        });
    }
}

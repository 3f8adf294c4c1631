// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    private static boolean initialized;
    private static Context appContext;

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        appContext = context.getApplicationContext();
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return appContext;
    }
}

// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    private static boolean initSuccess;
    private static Context appContext;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Succeeds for a config with an app id, on the main thread. */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        boolean ok = context != null && config != null && config.getAppId() != null && !config.getAppId().isEmpty();
        initSuccess = ok;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static String getBiddingToken() {
        return initSuccess ? "pangle-bidding-token" : null;
    }
}

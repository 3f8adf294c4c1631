// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private static boolean initialized;
    private static boolean networkLogDebug;
    private static Context appContext;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
    }

    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        if (callback != null) {
            callback.deviceInfo("{}");
        }
    }

    public static void init(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        appContext = context.getApplicationContext();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return appContext;
    }
}

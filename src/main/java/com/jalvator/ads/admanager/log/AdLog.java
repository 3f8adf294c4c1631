package com.jalvator.ads.admanager.log;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only from the verbose level on (an app that enables the
 * log, or a configuration in test mode, sets it); errors always.
 */
public class AdLog {
    private static final String TAG = "AdSDKLog";

    public enum LOG_LEVEL {
        none, verbose
    }

    private static volatile LOG_LEVEL level = LOG_LEVEL.none;

    public static void setLoggingLevel(LOG_LEVEL logLevel) {
        level = logLevel;
    }

    public static boolean isShowDLog() {
        return level == LOG_LEVEL.verbose;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isShowDLog()) {
            Log.d(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "[" + tag + "] " + msg);
    }
}

package support;

import android.util.Log;

import app.flags.DebugFlags;

/**
 * The analytics SDK's log; info lines only while DebugFlags.enabled is set.
 */
public final class LogUtils {

    public static void info(String tag, String message) {
        if (DebugFlags.enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

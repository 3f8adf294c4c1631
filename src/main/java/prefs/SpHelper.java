/*
 * Reads and writes typed values in one private SharedPreferences file named by NAME. Every call
 * looks the file up through the application context, so an activity context can be passed without
 * being kept. Writes use apply: memory changes at once and disk is written in the background, so a
 * read right after a put sees the new value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's key-value store, given a Context (the same store as storage.PrefsUtil).
 */
public class SpHelper {
    /**
     * The file name on disk; a different name would open an empty store.
     */
    public static final String NAME = "ad_sdk_prefs";

    /** The store itself (the limiters' keys are cleaned through it). */
    public static SharedPreferences getStore(Context context) {
        return prefs(context);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // A key stored with another type throws ClassCastException instead of returning the
        // default.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads "", not null; the three-argument form returns null when null is the
        // default.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

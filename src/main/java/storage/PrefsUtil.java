/*
 * Typed get and put wrappers over the SharedPreferences file named SpHelper.NAME, opened from
 * AdConfig2's context on every call; doubles are stored as long bits and objects as JSON through
 * JsonHelper's parser.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import ads.helper.JsonHelper;
import ads.sdk.AdConfig2;
import prefs.SpHelper;

/**
 * The ad SDK's key-value store on the SDK's own context; objects are kept as JSON.
 */
public class PrefsUtil {

    /**
     * AdConfig2 must already hold a context, since every getter and setter starts here.
     */
    private static SharedPreferences prefs() {
        return AdConfig2.getInstance().getContext().getSharedPreferences(SpHelper.NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static double getDouble(String key, double defaultValue) {
        SharedPreferences prefs = prefs();
        // Without this check an absent key would read as 0L bits, i.e. 0.0, instead of the
        // caller's default.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        return Double.longBitsToDouble(prefs.getLong(key, 0L));
    }

    public static void putDouble(String key, double value) {
        // Storing the raw IEEE 754 bits as a long keeps the exact value, including -0.0 and NaN.
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /** null when absent or unreadable. */
    public static <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return JsonHelper.getParser().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** A null object removes the key. */
    public static void putObject(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, JsonHelper.getParser().toJson(value)).apply();
        }
    }
}

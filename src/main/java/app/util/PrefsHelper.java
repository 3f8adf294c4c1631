/*
 * Static pass-through from key-based getters and putters to SpStorage, with init handing the
 * Context to SpStorage.init. Each method forwards its key and default unchanged, except the
 * one-argument getString, which supplies an empty string as the default. The put methods return
 * SpStorage's boolean result.
 */
package app.util;

import android.content.Context;

import base.SpStorage;

public class PrefsHelper {

    public static void init(Context context) {
        SpStorage.init(context);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SpStorage.getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return SpStorage.putBoolean(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return SpStorage.getInt(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        return SpStorage.putInt(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return SpStorage.getLong(key, defaultValue);
    }

    public static boolean putLong(String key, long value) {
        return SpStorage.putLong(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return SpStorage.getString(key, defaultValue);
    }

    public static String getString(String key) {
        return SpStorage.getString(key, "");
    }

    public static boolean putString(String key, String value) {
        return SpStorage.putString(key, value);
    }

    public static void remove(String key) {
        SpStorage.remove(key);
    }
}

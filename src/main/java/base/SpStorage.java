/*
 * Wraps one private SharedPreferences file in static getters and setters. The file handle comes
 * from init, or lazily from Utils.getApp() on the first read or write. Every write commits
 * synchronously and returns whether it succeeded.
 */
package base;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The analytics SDK's key-value store (its own SharedPreferences file). Before init it opens the
 * file on the running application.
 */
public final class SpStorage {
    private static final String NAME = "event_sp";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // Without an earlier init, the first get or put opens the file on the running application.
        if (prefs == null) {
            init(Utils.getApp());
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        // commit writes on the calling thread and returns false when the write fails; each put
        // method here passes that result back.
        return prefs().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static boolean putLong(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        // Unlike the put methods, remove drops the commit result.
        prefs().edit().remove(key).commit();
    }
}

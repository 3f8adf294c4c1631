/*
 * Persists, through SpHelper, one block-end value per show-cap scope, each under its own key built
 * from a shared prefix and the scope's id; getters return 0 when nothing was stored.
 */
package storage;

import android.content.Context;

import prefs.SpHelper;

/**
 * When each show cap's block ends (seconds): global, per ad type, per instance, per platform and
 * per platform and ad type.
 */
public class ShowLimitStore {
    private static final String KEY = "key_show_limit_block_end_";

    public static long getGlobalBlockEnd(Context context) {
        return SpHelper.getLong(context, KEY + "global", 0L);
    }

    public static void setGlobalBlockEnd(Context context, long end) {
        SpHelper.putLong(context, KEY + "global", end);
    }

    public static long getAdTypeBlockEnd(Context context, int adType) {
        return SpHelper.getLong(context, KEY + "type_" + adType, 0L);
    }

    /**
     * Each setter overwrites the previous end for its scope; nothing here compares it with the
     * current time.
     */
    public static void setAdTypeBlockEnd(Context context, int adType, long end) {
        SpHelper.putLong(context, KEY + "type_" + adType, end);
    }

    /**
     * Instance ids are long, so the key holds the full id, e.g.
     * key_show_limit_block_end_instance_123456789012.
     */
    public static long getInstanceBlockEnd(Context context, long instanceId) {
        return SpHelper.getLong(context, KEY + "instance_" + instanceId, 0L);
    }

    public static void setInstanceBlockEnd(Context context, long instanceId, long end) {
        SpHelper.putLong(context, KEY + "instance_" + instanceId, end);
    }

    public static long getPlatformBlockEnd(Context context, int platformId) {
        return SpHelper.getLong(context, KEY + "platform_" + platformId, 0L);
    }

    public static void setPlatformBlockEnd(Context context, int platformId, long end) {
        SpHelper.putLong(context, KEY + "platform_" + platformId, end);
    }

    public static long getPlatformAdTypeBlockEnd(Context context, int platformId, int adType) {
        // The combined key appends _type_ to the platform key, e.g. platform 3 and ad type 2 give
        // key_show_limit_block_end_platform_3_type_2, distinct from the platform-only
        // key_show_limit_block_end_platform_3.
        return SpHelper.getLong(context, KEY + "platform_" + platformId + "_type_" + adType, 0L);
    }

    public static void setPlatformAdTypeBlockEnd(Context context, int platformId, int adType, long end) {
        SpHelper.putLong(context, KEY + "platform_" + platformId + "_type_" + adType, end);
    }
}

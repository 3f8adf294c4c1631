/*
 * Tracks dynamic seed state in PrefsUtil: one global last seed with the time it was stored, plus a
 * last test time and a change seed for each config. Per-config keys append the config id to a
 * prefix that ends in an underscore. Unset values read as 1 for the last seed and 0 for everything
 * else.
 */
package app.prefs;

import storage.PrefsUtil;

public class DynamicSeedStore {
    private static final String KEY_LAST_DYNAMIC_SEED = "key_last_dynamic_seed";
    private static final String KEY_LAST_DYNAMIC_SEED_TIME = "key_last_dynamic_seed_time";
    private static final String KEY_LAST_DYNAMIC_TEST_TIME = "key_last_dynamic_test_time_";
    private static final String KEY_DYNAMIC_CHANGE_SEED = "key_dynamic_change_seed_";

    public static int getLastDynamicSeed() {
        // Defaults to 1 rather than 0, unlike every other getter in this class, so a read before
        // any write yields seed 1.
        return PrefsUtil.getInt(KEY_LAST_DYNAMIC_SEED, 1);
    }

    public static long getLastDynamicSeedTime() {
        return PrefsUtil.getLong(KEY_LAST_DYNAMIC_SEED_TIME, 0);
    }

    public static long getLastDynamicTestTime(String configId) {
        return PrefsUtil.getLong(KEY_LAST_DYNAMIC_TEST_TIME + configId, 0);
    }

    public static int getDynamicChangeSeed(String configId) {
        return PrefsUtil.getInt(KEY_DYNAMIC_CHANGE_SEED + configId, 0);
    }

    public static void setLastDynamicSeed(int lastDynamicSeed) {
        PrefsUtil.putInt(KEY_LAST_DYNAMIC_SEED, lastDynamicSeed);
    }

    public static void setLastDynamicSeedTime(long lastDynamicSeedTime) {
        PrefsUtil.putLong(KEY_LAST_DYNAMIC_SEED_TIME, lastDynamicSeedTime);
    }

    public static void setLastDynamicTestTime(String configId, long lastDynamicTestTime) {
        PrefsUtil.putLong(KEY_LAST_DYNAMIC_TEST_TIME + configId, lastDynamicTestTime);
    }

    public static void setDynamicChangeSeed(String configId, int changeSeed) {
        PrefsUtil.putInt(KEY_DYNAMIC_CHANGE_SEED + configId, changeSeed);
    }
}

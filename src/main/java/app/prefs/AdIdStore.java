/*
 * Keeps the advertising id and a separate UUID string in PrefsUtil under two fixed keys; both
 * getters return an empty string until set, and each setter overwrites the stored value.
 */
package app.prefs;

import storage.PrefsUtil;

public class AdIdStore {
    private static final String KEY_AD_ID = "key_ad_id";
    private static final String KEY_UUID_FOR_AD_ID = "key_uuid_for_ad_id";

    public static String getAdId() {
        return PrefsUtil.getString(KEY_AD_ID, "");
    }

    public static String getUuidForAdId() {
        return PrefsUtil.getString(KEY_UUID_FOR_AD_ID, "");
    }


    public static void setAdId(String adId) {
        PrefsUtil.putString(KEY_AD_ID, adId);
    }

    public static void setUuidForAdId(String uuid) {
        PrefsUtil.putString(KEY_UUID_FOR_AD_ID, uuid);
    }
}

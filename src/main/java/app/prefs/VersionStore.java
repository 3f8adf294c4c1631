/*
 * Persists the app version, SDK version, API level and system version in PrefsUtil under four
 * fixed keys. The three strings default to empty and the API level to 0 when unset, so an empty or
 * zero result means no value has been stored or an empty one was written. Each setter overwrites
 * only its own key.
 */
package app.prefs;

import storage.PrefsUtil;

public class VersionStore {
    private static final String KEY_APP_VERSION = "key_app_version";
    private static final String KEY_SDK_VERSION = "key_sdk_version";
    private static final String KEY_API_LEVEL = "key_api_level";
    private static final String KEY_SYSTEM_VERSION = "key_system_version";


    public static String getAppVersion() {
        return PrefsUtil.getString(KEY_APP_VERSION, "");
    }


    public static String getSdkVersion() {
        return PrefsUtil.getString(KEY_SDK_VERSION, "");
    }


    public static int getApiLevel() {
        return PrefsUtil.getInt(KEY_API_LEVEL, 0);
    }


    public static String getSystemVersion() {
        return PrefsUtil.getString(KEY_SYSTEM_VERSION, "");
    }

    public static void setAppVersion(String appVersion) {
        PrefsUtil.putString(KEY_APP_VERSION, appVersion);
    }


    public static void setSdkVersion(String sdkVersion) {
        PrefsUtil.putString(KEY_SDK_VERSION, sdkVersion);
    }


    public static void setApiLevel(int apiLevel) {
        PrefsUtil.putInt(KEY_API_LEVEL, apiLevel);
    }


    public static void setSystemVersion(String systemVersion) {
        PrefsUtil.putString(KEY_SYSTEM_VERSION, systemVersion);
    }
}

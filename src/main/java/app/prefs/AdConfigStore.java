/*
 * Persists the last ad configuration response, together with the time it was requested and the app
 * version that loaded it, through PrefsUtil under fixed keys. The time reads back as 0 and the
 * version as an empty string until written. The response object is read back as an AdConfigRsp
 * through PrefsUtil's object helper, and each setter overwrites its single key.
 */
package app.prefs;

import com.jalvator.ads.optBean.net.AdConfigRsp;
import storage.PrefsUtil;

public class AdConfigStore {
    private static final String KEY_AD_REQUEST_TIME = "key_ad_request_time";
    private static final String KEY_AD_REQUEST_DATA = "key_ad_request_data";
    private static final String KEY_CONFIG_LOADED_APP_VERSION = "key_config_loaded_app_version";

    public static long getAdRequestTime() {
        return PrefsUtil.getLong(KEY_AD_REQUEST_TIME, 0);
    }


    public static String getConfigLoadedAppVersion() {
        return PrefsUtil.getString(KEY_CONFIG_LOADED_APP_VERSION, "");
    }


    public static AdConfigRsp getAdRequestData() {
        return PrefsUtil.getObject(KEY_AD_REQUEST_DATA, AdConfigRsp.class);
    }


    public static void setAdRequestTime(long time) {
        PrefsUtil.putLong(KEY_AD_REQUEST_TIME, time);
    }


    public static void setConfigLoadedAppVersion(String appVersion) {
        PrefsUtil.putString(KEY_CONFIG_LOADED_APP_VERSION, appVersion);
    }


    public static void setAdRequestData(AdConfigRsp adConfigRsp) {
        PrefsUtil.putObject(KEY_AD_REQUEST_DATA, adConfigRsp);
    }
}

/*
 * Stores one AdmobFillRateInstance per config id in PrefsUtil. Each key is a fixed prefix followed
 * by the config id, so different config ids map to different entries.
 */
package app.prefs;

import com.jalvator.ads.admob.AdmobFillRateInstance;
import storage.PrefsUtil;

public class AdmobFillRateStore {
    private static final String KEY_ADMOB_FILL_RATE_PRE = "key_admob_fill_rate_pre_";

    public static AdmobFillRateInstance getFillRateInstance(String configId) {
        return PrefsUtil.getObject(KEY_ADMOB_FILL_RATE_PRE + configId, AdmobFillRateInstance.class);
    }


    public static void setFillRateInstance(String configId, AdmobFillRateInstance instance) {
        PrefsUtil.putObject(KEY_ADMOB_FILL_RATE_PRE + configId, instance);
    }
}

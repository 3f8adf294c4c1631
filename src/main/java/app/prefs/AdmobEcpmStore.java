/*
 * Stores one AdmobEcpmBean per config id in PrefsUtil. Each key is a fixed prefix followed by the
 * config id, so different config ids map to different entries.
 */
package app.prefs;

import com.jalvator.ads.optUtils.AdmobEcpmUtil;
import storage.PrefsUtil;

public class AdmobEcpmStore {
    private static final String KEY_ADMOB_ECPM_PRE = "key_admob_ecpm_pre_";

    public static AdmobEcpmUtil.AdmobEcpmBean getEcpmBean(String configId) {
        return PrefsUtil.getObject(KEY_ADMOB_ECPM_PRE + configId, AdmobEcpmUtil.AdmobEcpmBean.class);
    }


    public static void setEcpmBean(String configId, AdmobEcpmUtil.AdmobEcpmBean ecpmBean) {
        PrefsUtil.putObject(KEY_ADMOB_ECPM_PRE + configId, ecpmBean);
    }
}

/*
 * Persists per-config bean objects and per-instance eCPM doubles in PrefsUtil. Bean keys join a
 * prefix, the config id, the test id and the seed id with underscores, so each combination has its
 * own entry. For example, config "a" with test 2 and seed 5 gives the chosen prefix followed by
 * a_2_5, and a null test or seed id appears as "null" in the key. All eCPM getters return 0 when
 * nothing is stored.
 */
package app.prefs;

import com.jalvator.ads.admanager.wf.CloudSmithBean;
import com.jalvator.ads.admanager.wf.CloudSmithV2Bean;
import storage.PrefsUtil;

public class CloudSmithStore {
    private static final String KEY_COULD_SMITH_INSTANCE_ID = "key_could_smith_instance_id_";
    private static final String KEY_COULD_SMITH_V2_INSTANCE_ID = "key_could_smith_v2_instance_id_";
    private static final String KEY_INSTANCE_ECPM_PRE = "key_instance_ecpm_pre_";
    /**
     * These three prefixes have no trailing underscore, so the instance id is appended directly;
     * the instance eCPM prefix above does end in one.
     */
    private static final String KEY_LAST_ADMOB_FLOOR_ECPM_PRE = "key_last_admob_floor_ecpm_pre";
    private static final String KEY_LAST_ADMOB_MEDIUM_ECPM_PRE = "key_last_admob_medium_ecpm_pre";
    private static final String KEY_LAST_ADMOB_HIGH_ECPM_PRE = "key_last_admob_high_ecpm_pre";

    /**
     * V1 and V2 beans use distinct prefixes, so the same config, test and seed combination can
     * hold one bean of each kind.
     */
    public static CloudSmithBean getCloudSmithBean(String configId, Integer testId, Integer seedId) {
        return PrefsUtil.getObject(KEY_COULD_SMITH_INSTANCE_ID + configId + "_" + testId + "_" + seedId, CloudSmithBean.class);
    }


    public static CloudSmithV2Bean getCloudSmithV2Bean(String configId, Integer testId, Integer seedId) {
        return PrefsUtil.getObject(KEY_COULD_SMITH_V2_INSTANCE_ID + configId + "_" + testId + "_" + seedId, CloudSmithV2Bean.class);

    }


    /**
     * Keyed by a numeric instance id, while the last-floor, high and medium getters below take a
     * String id.
     */
    public static double getInstanceEcpm(long instanceId) {
        return PrefsUtil.getDouble(KEY_INSTANCE_ECPM_PRE + instanceId, 0);
    }


    public static double getLastAdmobFloorEcpm(String instanceId) {
        return PrefsUtil.getDouble(KEY_LAST_ADMOB_FLOOR_ECPM_PRE + instanceId, 0);
    }


    public static double getLastAdmobHighEcpm(String instanceId) {
        return PrefsUtil.getDouble(KEY_LAST_ADMOB_HIGH_ECPM_PRE + instanceId, 0);
    }


    public static double getLastAdmobMediumEcpm(String instanceId) {
        return PrefsUtil.getDouble(KEY_LAST_ADMOB_MEDIUM_ECPM_PRE + instanceId, 0);
    }

    public static void setCloudSmithBean(String configId, Integer testId, Integer seedId, CloudSmithBean cloudSmithBean) {
        PrefsUtil.putObject(KEY_COULD_SMITH_INSTANCE_ID + configId + "_" + testId + "_" + seedId, cloudSmithBean);

    }


    public static void setCloudSmithV2Bean(String configId, Integer testId, Integer seedId, CloudSmithV2Bean cloudSmithBean) {
        PrefsUtil.putObject(KEY_COULD_SMITH_V2_INSTANCE_ID + configId + "_" + testId + "_" + seedId, cloudSmithBean);

    }


    public static void setInstanceEcpm(long instanceId, double ecpm) {
        PrefsUtil.putDouble(KEY_INSTANCE_ECPM_PRE + instanceId, ecpm);
    }


    public static void setLastAdmobFloorEcpm(String instanceId, double floorEcpm) {
        PrefsUtil.putDouble(KEY_LAST_ADMOB_FLOOR_ECPM_PRE + instanceId, floorEcpm);
    }


    public static void setLastAdmobHighEcpm(String instanceId, double highEcpm) {
        PrefsUtil.putDouble(KEY_LAST_ADMOB_HIGH_ECPM_PRE + instanceId, highEcpm);
    }


    public static void setLastAdmobMediumEcpm(String instanceId, double mediumEcpm) {
        PrefsUtil.putDouble(KEY_LAST_ADMOB_MEDIUM_ECPM_PRE + instanceId, mediumEcpm);
    }
}

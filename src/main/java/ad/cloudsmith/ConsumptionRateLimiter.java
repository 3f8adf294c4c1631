/*
 * Decides whether an ad network instance should be throttled because its ads are shown too rarely
 * compared with how often they load, counted within the current local day. recordLoadSuccess and
 * recordShow keep two counters in shared preferences for each platform, ad type and instance. Both
 * counters share one day stamp, and both are zeroed when that stamp is not today's date.
 * isRateLimited compares the show to load ratio with a configured rate once enough loads have
 * succeeded. Every outcome passes through updateLimitState, which reports and stores only changes
 * of state.
 */
package ad.cloudsmith;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ConsumptionConfig;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ads.core.AdConfigManager;
import ads.report.AdReporter;
import prefs.SpHelper;

public class ConsumptionRateLimiter {


    /**
     * Each prefix is followed by platform, ad type and instance id joined by commas, so every
     * combination gets its own preference entry; for example platform 3, type 1, instance 42 gives
     * a load count key ending in "3,1,42".
     */
    private static final String KEY_SUFFIX_LOAD_COUNT = "key_adn_load_success_count,";
    private static final String KEY_SUFFIX_SHOW_COUNT = "key_adn_show_count,";
    private static final String KEY_SUFFIX_LOAD_DATE = "key_adn_date_show_rate,";
    private static final String KEY_SUFFIX_LAST_LIMIT_STATE = "key_adn_last_limit,";

    /**
     * Key of the day stamp that both counters belong to; its value is a yyyy-MM-dd string produced
     * by getCurrentDate.
     */
    public static String getShowRateKey(int platformValue, int adType, long instanceId) {
        return KEY_SUFFIX_LOAD_DATE + platformValue + "," + adType + "," + instanceId;
    }

    /**
     * Uses the device's default time zone; Locale.ENGLISH keeps the digits ASCII so the string
     * compares reliably with stamps stored earlier.
     */
    public static String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Stops at the first hit in four steps: the network's own map under the ad type as a string,
     * then its "global" entry, then the global config's map under the ad type, then its "global"
     * entry. Returns null when nothing matches; a key that is present but maps to null also falls
     * through to the next step.
     */
    public static ConsumptionConfig getConsumptionConfig(int platformValue, int adType) {
        String key = String.valueOf(adType);
        ConsumptionConfig config = null;

        //adn consumption config
        AdnData adnData = AdConfigManager.getInstance().getAdnData(platformValue);
        if (adnData != null && adnData.getConsumptionConfig() != null) {
            if (adnData.getConsumptionConfig().containsKey(key)) {
                config = adnData.getConsumptionConfig().get(key);
            }

            if (config == null && adnData.getConsumptionConfig().containsKey("global")) {
                config = adnData.getConsumptionConfig().get("global");
            }
        }


        //global consumption config
        if (config == null) {
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            if (globalConfig != null && globalConfig.getConsumptionConfig() != null) {
                if (globalConfig.getConsumptionConfig().containsKey(key)) {
                    config = globalConfig.getConsumptionConfig().get(key);
                }

                if (config == null && globalConfig.getConsumptionConfig().containsKey("global")) {
                    config = globalConfig.getConsumptionConfig().get("global");
                }
            }
        }

        return config;
    }

    /**
     * Returns 0 when no config is found, which isRateLimited treats as limiting switched off.
     */
    public static double getSceneImprRate(int platformValue, int adType) {
        double rate = 0;
        ConsumptionConfig config = getConsumptionConfig(platformValue, adType);
        if (config != null) {
            rate = config.getSceneImprRate();
        }
        return rate;
    }

    /**
     * Defaults to 3 successful loads when no config is found.
     */
    public static int getSuccessThreshold(int platformValue, int adType) {
        int threshold = 3;
        ConsumptionConfig config = getConsumptionConfig(platformValue, adType);
        if (config != null) {
            threshold = config.getSuccessThreshold();
        }
        return threshold;
    }

    /**
     * Returns false, and records the unlimited state, unless today's stamp exists, at least one
     * load succeeded today, loads reached the success threshold and the configured rate is
     * positive. It only reads the counters and never resets them on a new day; that happens in the
     * record methods.
     */
    public static boolean isRateLimited(Context context, OptAdInfoInner optAdInfo) {
        if (optAdInfo == null) {
            return false;
        }
        int platformValue = optAdInfo.getPlatformId();
        long instanceId = optAdInfo.getInstanceId();
        int adType = optAdInfo.getAdType();

        //计算逻辑
        String currentDate = getCurrentDate();
        String recordingDate = getRecordedDate(context, platformValue, instanceId, adType);


        //判断是否有记录
        if (TextUtils.isEmpty(recordingDate)) {
            updateLimitState(context, optAdInfo, false);
            return false;
        }

        //判断是否是今天
        if (!TextUtils.equals(currentDate, recordingDate)) {

            updateLimitState(context, optAdInfo, false);
            return false;
        }

        int loadCount = getLoadSuccessCount(context, platformValue, adType, instanceId);
        int showCount = getShowCount(context, platformValue, adType, instanceId);
        //判断是否超过了阈值
        if (loadCount == 0) {
            updateLimitState(context, optAdInfo, false);
            return false;
        }
        if (loadCount < getSuccessThreshold(platformValue, adType)) {
            updateLimitState(context, optAdInfo, false);
            return false;
        }
        //判断rate
        double sceneImprRate = getSceneImprRate(platformValue, adType);
        if (sceneImprRate <= 0) {

            updateLimitState(context, optAdInfo, false);
            return false;
        }

        try {
            // Show to load ratio rounded half up to three places, minus the rate. Example: 10
            // loads, 2 shows, rate 0.3 gives 0.200 - 0.3 = -0.1, so limited; 4 shows gives 0.400 -
            // 0.3 = 0.1, so not limited.
            double toleranceDiff = new BigDecimal(showCount).divide(new BigDecimal(loadCount), 3, BigDecimal.ROUND_HALF_UP).doubleValue() - sceneImprRate;

            // A ratio exactly equal to the rate counts as limited, e.g. 3 shows out of 10 loads at
            // rate 0.3.
            boolean isLimited = toleranceDiff - 0 <= 0;

            updateLimitState(context, optAdInfo, isLimited);
            return isLimited;
        } catch (Exception e) {
            updateLimitState(context, optAdInfo, false);
            return false;
        }

    }

    /**
     * The same-day check compares against the stamp read before any write, so a missing stamp also
     * takes the reset branch and the first record zeroes both counters before counting. Example: a
     * stamp from yesterday with 7 loads and 5 shows becomes today's stamp with 1 load and 0 shows.
     */
    public static void recordLoadSuccess(Context context, int platformValue, int adType, long instanceId) {
        String currentDate = getCurrentDate();
        String recordingDate = getRecordedDate(context, platformValue, instanceId, adType);

        //今日第一次load
        if (TextUtils.isEmpty(recordingDate)) {
            setRecordedDate(context, platformValue, adType, instanceId, currentDate);
        }

        //判断是否是同一天
        if (!TextUtils.equals(currentDate, recordingDate)) {
            setRecordedDate(context, platformValue, adType, instanceId, currentDate);
            //重置
            setLoadSuccessCount(context, platformValue, adType, instanceId, 0);
            setShowCount(context, platformValue, adType, instanceId, 0);
        }

        //加一
        int loadCount = getLoadSuccessCount(context, platformValue, adType, instanceId) + 1;
        setLoadSuccessCount(context, platformValue, adType, instanceId, loadCount);

    }

    /**
     * Mirrors recordLoadSuccess but increments the show count; because both counters share one day
     * stamp, the first show on a new day also zeroes the load count.
     */
    public static void recordShow(Context context, int platformValue, int adType, long instanceId) {
        String currentDate = getCurrentDate();
        String recordingDate = getRecordedDate(context, platformValue, instanceId, adType);

        //今日第一次show
        if (TextUtils.isEmpty(recordingDate)) {
            setRecordedDate(context, platformValue, adType, instanceId, currentDate);
        }

        //判断是否是同一天
        if (!TextUtils.equals(currentDate, recordingDate)) {
            setRecordedDate(context, platformValue, adType, instanceId, currentDate);
            //重置
            setLoadSuccessCount(context, platformValue, adType, instanceId, 0);
            setShowCount(context, platformValue, adType, instanceId, 0);
        }

        //加一
        int showCount = getShowCount(context, platformValue, adType, instanceId) + 1;
        setShowCount(context, platformValue, adType, instanceId, showCount);

    }

    /**
     * Reports and stores the limit state only when it differs from the last stored state,
     * so the same state is not reported repeatedly.
     */
    public static void updateLimitState(Context context, OptAdInfoInner optAdInfo, boolean isRateLimited) {
        if (optAdInfo == null) {
            return;
        }

        boolean isLastLimit = isLastLimited(context, optAdInfo.getPlatformId(), optAdInfo.getAdType(), optAdInfo.getInstanceId());

        // The stored state defaults to false, so a first unlimited result reports nothing. When no
        // placement rule is found the method returns before storing, so the same change is
        // attempted again on the next call.
        if (isLastLimit != isRateLimited) {
            AdPlacementData.AdPlacementRule adPlacementRule = AdConfigManager.getInstance().getPlacementRule(context, optAdInfo.getPlacementId());
            if (adPlacementRule == null) {
                return;
            }
            // The last argument is 1 when limiting starts and 2 when it ends.
            AdReporter.onBiddingResult(adPlacementRule.getRuleId(), adPlacementRule.getAdExtraInfo().getPath(), optAdInfo.getPlacementId(), optAdInfo, LimitReason.CONSUMPTION_RATE_LIMITED, isRateLimited ? 1 : 2);

            setLastLimited(context, optAdInfo.getPlatformId(), optAdInfo.getAdType(), optAdInfo.getInstanceId(), isRateLimited);
        }
    }

    /**
     * 获取 Show 上次达到的限制状态
     */
    public static boolean isLastLimited(Context context, int platformValue, int adType, long instanceId) {
        String key = getLastLimitKey(platformValue, adType, instanceId);
        // False when no state has been stored for this combination.
        return SpHelper.getBoolean(context, key, false);
    }

    public static void setLastLimited(Context context, int platformValue, int adType, long instanceId, boolean value) {
        String key = getLastLimitKey(platformValue, adType, instanceId);
        SpHelper.putBoolean(context, key, value);
    }

    public static String getLastLimitKey(int platformValue, int adType, long instanceId) {
        return KEY_SUFFIX_LAST_LIMIT_STATE + platformValue + "," + adType + "," + instanceId;
    }

    /**
     * 更新用于计算的 Load Success 次数
     */
    public static void setLoadSuccessCount(Context context, int platformValue, int adType, long instanceId, int count) {
        String loadCount = getLoadSuccessCountKey(platformValue, adType, instanceId);
        SpHelper.putInt(context, loadCount, count);
    }

    /**
     * 获取用于计算的 Load Success 次数
     */
    public static int getLoadSuccessCount(Context context, int platformValue, int adType, long instanceId) {
        String loadCount = getLoadSuccessCountKey(platformValue, adType, instanceId);
        // 0 when nothing is stored, which isRateLimited treats as not limited.
        return SpHelper.getInt(context, loadCount, 0);
    }


    public static String getLoadSuccessCountKey(int platformValue, int adType, long instanceId) {
        return KEY_SUFFIX_LOAD_COUNT + platformValue + "," + adType + "," + instanceId;
    }


    /**
     * 更新用于计算的 Show 次数
     */
    public static void setShowCount(Context context, int platformValue, int adType, long instanceId, int count) {
        String loadCount = getShowCountKey(platformValue, adType, instanceId);
        SpHelper.putInt(context, loadCount, count);
    }

    public static int getShowCount(Context context, int platformValue, int adType, long instanceId) {
        String showCount = getShowCountKey(platformValue, adType, instanceId);
        return SpHelper.getInt(context, showCount, 0);
    }

    public static String getShowCountKey(int platformValue, int adType, long instanceId) {
        return KEY_SUFFIX_SHOW_COUNT + platformValue + "," + adType + "," + instanceId;
    }

    /**
     * Takes instanceId before adType, unlike the setter and the counter accessors, so callers must
     * pass them in this order. Callers test the result with TextUtils.isEmpty to detect a missing
     * stamp.
     */
    public static String getRecordedDate(Context context, int platformValue, long instanceId, int adType) {
        String showRateKey = getShowRateKey(platformValue, adType, instanceId);
        return SpHelper.getString(context, showRateKey);
    }

    public static void setRecordedDate(Context context, int platformValue, int adType, long instanceId, String date) {
        String showRateKey = getShowRateKey(platformValue, adType, instanceId);
        SpHelper.putString(context, showRateKey, date);
    }
}

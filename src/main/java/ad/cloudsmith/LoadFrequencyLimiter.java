/*
 * Caps how often each ad instance may be loaded within a time window, keeping per-instance state
 * in preferences through SpHelper. recordLoad counts loads into a stored "startMillis,count"
 * window, and canLoad reads that window to decide whether another load is allowed. Both take their
 * interval and limit from getFrequencyInterval's fallback chain. Switches between limited and
 * unlimited are reported once through recordLoadResult, and collectStaleKeys picks out stored keys
 * of instances no longer active.
 */
package ad.cloudsmith;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.RequestFrequencyInterval;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads.core.AdConfigManager;
import ads.report.AdReporter;
import prefs.SpHelper;

public class LoadFrequencyLimiter {

    /**
     * Refuses only when a limit above zero exists, the window started less than interval seconds
     * ago, and the window already holds at least limit loads. Example: interval 60, limit 3,
     * window 30000 ms old with count 3 gives 30000 < 60000 and 3 >= 3, so the load is refused.
     * This load is not counted here.
     */
    public static boolean canLoad(Context context, String tag, OptAdInfoInner optAdInfo) {
        boolean canLoad = true;
        String lastLoadCountInfo = getLoadCountInfo(context, optAdInfo.getInstanceId());

        if (!TextUtils.isEmpty(lastLoadCountInfo)) {
            // A well-formed value has two parts; anything else falls through to allowing the load,
            // while a non-numeric part makes the parse calls throw NumberFormatException.
            String[] loadInfo = lastLoadCountInfo.split(",");

            if (loadInfo.length == 2) {
                long lastLoadTime = Long.parseLong(loadInfo[0]);
                int loadCount = Integer.parseInt(loadInfo[1]);

                if (AdLog.isShowDLog()) {
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(lastLoadTime));
                }

                RequestFrequencyInterval interval = getFrequencyInterval(optAdInfo);
                long intervalTime = 0L;
                int limitCount = 0;

                if (interval != null) {
                    intervalTime = interval.getInterval() * 1000L;
                    limitCount = interval.getLimit();
                    AdLog.isShowDLog();
                }

                long timeInterval = System.currentTimeMillis() - lastLoadTime;
                AdLog.isShowDLog();

                // A missing interval leaves limitCount at 0, which disables the check.
                if (limitCount > 0 && timeInterval < intervalTime && loadCount >= limitCount) {
                    canLoad = false;
                }

                // Runs on every decision; recordLoadResult reports only when the outcome differs
                // from the last saved one.
                recordLoadResult(context, optAdInfo, !canLoad);
                return canLoad;
            }
        }
        // With nothing counted yet, the load is allowed and reported as not limited.
        recordLoadResult(context, optAdInfo, false);
        return true;
    }


    /**
     * For a load-count key whose instance is not in activeInstances, queues both its count key and
     * its last-limit key; a load-count key without exactly one comma is queued as-is, and other
     * prefixes are ignored.
     */
    public static void collectStaleKeys(List<Long> activeInstances, String key, List<String> staleKeys) {
        if (key.startsWith("key_ad_load_count_time_info")) {
            String[] split = key.split(",");
            if (split.length == 2) {
                long instance = Long.parseLong(split[1]);
                if (!activeInstances.contains(instance)) {
                    staleKeys.add(loadCountKey(instance));
                    staleKeys.add(lastLimitKey(instance));
                }
            } else {
                staleKeys.add(key);
            }
        }
    }

    /**
     * Picks the most specific setting: the instance's own, then its platform's AdnData, then the
     * global config, or null when none exists.
     */
    public static RequestFrequencyInterval getFrequencyInterval(OptAdInfoInner optAdInfo) {
        RequestFrequencyInterval interval = optAdInfo.getRequestFrequencyInterval();
        if (interval == null) {
            AdnData adnData = AdConfigManager.getInstance().getAdnData(optAdInfo.getPlatformId());
            if (adnData != null) {
                interval = adnData.getRequestFrequencyInterval();
            }
        }

        if (interval == null) {
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            if (globalConfig != null) {
                interval = globalConfig.getRequestFrequencyInterval();
            }
        }
        return interval;
    }

    /**
     * Counts a load into a fixed window. With a 60 s interval, a window started 20 s ago with
     * count 2 keeps its start and becomes 3, and one started 70 s ago restarts now at 1. A first
     * load sees lastLoadTime 0, so it opens a new window.
     */
    public static void recordLoad(Context context, String tag, OptAdInfoInner optAdInfo) {
        long newLoadTime;
        int newLoadCount = 0;
        long instanceId = optAdInfo.getInstanceId();
        long lastLoadTime = 0L;
        int loadCount = 0;

        String lastLoadCountInfo = getLoadCountInfo(context, instanceId);
        if (!TextUtils.isEmpty(lastLoadCountInfo)) {
            String[] loadInfo = lastLoadCountInfo.split(",");
            if (loadInfo.length == 2) {
                lastLoadTime = Long.parseLong(loadInfo[0]);
                loadCount = Integer.parseInt(loadInfo[1]);
                if (AdLog.isShowDLog()) {
                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(lastLoadTime));
                }
            }
        }

        RequestFrequencyInterval frequencyInterval = getFrequencyInterval(optAdInfo);
        // Nothing is stored without a configured interval, so canLoad keeps allowing this
        // instance.
        if (frequencyInterval == null) {
            return;
        }

        long intervalMillis = frequencyInterval.getInterval() * 1000L;
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastLoadTime >= intervalMillis) {
            newLoadTime = currentTime;
            newLoadCount = 1;
        } else {
            newLoadTime = lastLoadTime;
            newLoadCount = loadCount + 1;
        }

        if (AdLog.isShowDLog()) {
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(newLoadTime));
        }

        saveLoadCountInfo(context, instanceId, newLoadTime, newLoadCount);
    }

    /**
     * Reports REQUEST_FREQUENCY_LIMITED with status 1 on becoming limited and 2 on being cleared,
     * then saves the state so repeats are not reported.
     */
    public static void recordLoadResult(Context context, OptAdInfoInner optAdInfo, boolean isLimited) {
        if (optAdInfo == null) return;
        if (isLastLimited(context, optAdInfo.getInstanceId()) != isLimited) {
            int reqId = 0;
            String biddingId = null;
            AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, optAdInfo.getPlacementId());
            if (placementRule != null) {
                reqId = placementRule.getRuleId();
                biddingId = placementRule.getAdExtraInfo().getPath();
            } else {
                // Nothing is saved here, so the same change is tried again on the next call.
                return;
            }
            AdReporter.onBiddingResult(reqId, biddingId, optAdInfo.getPlacementId(), optAdInfo, LimitReason.REQUEST_FREQUENCY_LIMITED, isLimited ? 1 : 2);
            saveLastLimited(context, optAdInfo.getInstanceId(), isLimited);
        }

    }


    public static String getLoadCountInfo(Context context, long instanceId) {
        return SpHelper.getString(context, loadCountKey(instanceId));
    }

    /**
     * The instance id follows the comma; collectStaleKeys splits on it to recover the id.
     */
    public static String loadCountKey(long instanceId) {
        return "key_ad_load_count_time_info," + instanceId;
    }


    public static boolean isLastLimited(Context context, long instanceId) {
        return SpHelper.getBoolean(context, lastLimitKey(instanceId));
    }

    public static String lastLimitKey(long instanceId) {
        return "key_ad_load_last_limit," + instanceId;
    }


    public static void saveLoadCountInfo(Context context, long instanceId, long loadTime, int loadCount) {
        SpHelper.putString(context, loadCountKey(instanceId), loadTime + "," + loadCount);
    }

    public static void saveLastLimited(Context context, long instanceId, boolean isLimited) {
        SpHelper.putBoolean(context, lastLimitKey(instanceId), isLimited);
    }


}

/*
 * Enforces impression caps at five scopes: all ads, ad type, ad instance, platform, and platform
 * plus ad type. recordShow appends the current epoch second to an in-memory list per scope.
 * shouldBlock prunes each list to its configured window, starts a persisted block in
 * ShowLimitStore when a list exceeds its limit, and honours block end times already stored there.
 * Both entry points first refresh the shared interval fields that the record helpers read, and
 * changes between limited and unlimited are reported once per instance through
 * reportFrequencyResult.
 */
package ad.cloudsmith;

import android.content.Context;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.ShowFrequencyInterval;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ads.core.AdConfigManager;
import ads.report.AdReporter;
import ads.sdk.AdConfig2;
import storage.ShowLimitStore;
import prefs.SpHelper;

public class ShowFrequencyLimiter {
    /**
     * Shared instance handed out by getInstance; callers going through it see the same show lists.
     */
    public static ShowFrequencyLimiter instance = null;

    /**
     * Epoch seconds of recorded shows, oldest first, as pruneExpired requires. Only block end
     * times are persisted; these lists start empty with each new object.
     */
    public final List<Long> globalShowTimes = new ArrayList<>();
    public final Map<Integer, List<Long>> adTypeShowTimes = new HashMap<>();
    public final Map<Long, List<Long>> instanceShowTimes = new HashMap<>();
    public final Map<Integer, List<Long>> platformShowTimes = new HashMap<>();
    /**
     * Keyed by platform id, then by ad type.
     */
    public final Map<Integer, Map<Integer, List<Long>>> platformAdTypeShowTimes = new HashMap<>();


    /**
     * Global config map: key "global" holds the all-ads cap, and the ad type as a decimal string
     * holds a per-type cap. It is not replaced when the global config is missing, so the previous
     * map stays in use.
     */
    public Map<String, ShowFrequencyInterval> globalIntervals;
    /**
     * Platform map with the same key scheme; set to null when the platform has no AdnData.
     */
    public Map<String, ShowFrequencyInterval> platformIntervals;
    public ShowFrequencyInterval instanceInterval;

    /**
     * Lazily creates the shared instance on the first call, checking again under the class lock.
     */
    public static ShowFrequencyLimiter getInstance() {
        if (instance == null) {
            synchronized (ShowFrequencyLimiter.class) {
                if (instance == null) {
                    instance = new ShowFrequencyLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * Reports IMPRESSION_FREQUENCY_LIMITED with status 1 on becoming limited and 2 on being
     * cleared, only when this differs from the instance's saved flag, then saves it. Without a
     * placement rule nothing is reported or saved, so the change is tried again later.
     */
    public static void reportFrequencyResult(OptAdInfoInner optAdInfo, boolean isLimited) {
        if (optAdInfo == null)
            return;
        Context context = AdConfig2.getInstance().getContext();
        if (isLastLimited(context, optAdInfo.getInstanceId()) != isLimited) {
            AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context, optAdInfo.getPlacementId());
            if (placementRule == null) {
                return;
            }
            AdReporter.onBiddingResult(placementRule.getRuleId(), placementRule.getAdExtraInfo().getPath(), placementRule.getAdExtraInfo().getDesc(), optAdInfo, LimitReason.IMPRESSION_FREQUENCY_LIMITED, isLimited ? 1 : 2);
            saveLastLimited(context, optAdInfo.getInstanceId(), isLimited);
        }
    }

    /**
     * Counts only while a global cap is configured; a show recorded with no cap is never seen by a
     * later check.
     */
    public final void recordGlobalShow(long currentTime, int platformId, int adType, long instanceId) {
        if (globalIntervals == null || !globalIntervals.containsKey("global")) {
            return;
        }

        ShowFrequencyInterval globalInterval = globalIntervals.get("global");

        if (globalInterval == null) {
            return;
        }

        if (!globalShowTimes.isEmpty()) {
            // Pruning on each record keeps the list to about one window of entries.
            pruneExpired(globalShowTimes, currentTime, globalInterval.getInterval());
        }

        globalShowTimes.add(currentTime);
    }

    public final void recordAdTypeShow(long currentTime, int platformId, int adType, long instanceId) {

        // Per-type caps sit in the global map under the type as a string, for example type 2 under
        // "2".
        if (globalIntervals == null || !globalIntervals.containsKey(adType + "")) {
            return;
        }

        ShowFrequencyInterval typeInterval = globalIntervals.get(adType + "");

        if (typeInterval == null) {
            return;
        }

        List<Long> typeList = adTypeShowTimes.get(adType);

        // A new list holds only this show, so nothing needs pruning.
        if (typeList == null) {
            typeList = new ArrayList<>();
            typeList.add(currentTime);
            adTypeShowTimes.put(adType, typeList);
        } else {
            pruneExpired(typeList, currentTime, typeInterval.getInterval());
            typeList.add(currentTime);
        }
    }

    /**
     * Reads instanceInterval as last set by recordShow or shouldBlock.
     */
    public final void recordInstanceShow(long currentTime, int platformId, int adType, long instanceId) {

        //instanceID打点记录
        if (instanceInterval == null) {
            return;
        }

        List<Long> instanceList = instanceShowTimes.get(instanceId);
        if (instanceList == null) {
            instanceList = new ArrayList<>();
            instanceList.add(currentTime);
            instanceShowTimes.put(instanceId, instanceList);
        } else {
            pruneExpired(instanceList, currentTime, instanceInterval.getInterval());
            instanceList.add(currentTime);
        }

    }

    public final void recordPlatformShow(long currentTime, int platformId, int adType, long instanceId) {
        // The platform-wide cap is the "global" entry of the platform's own map.
        if (platformIntervals == null || !platformIntervals.containsKey("global")) {
            return;
        }
        //平台打点记录
        ShowFrequencyInterval platformInterval = platformIntervals.get("global");

        if (platformInterval == null) {
            return;
        }

        List<Long> platformList = platformShowTimes.get(platformId);
        if (platformList == null) {
            platformList = new ArrayList<>();
            platformList.add(currentTime);
            platformShowTimes.put(platformId, platformList);
        } else {
            pruneExpired(platformList, currentTime, platformInterval.getInterval());
            platformList.add(currentTime);
        }
    }

    public final void recordPlatformAdTypeShow(long currentTime, int platformId, int adType, long instanceId) {
        if (platformIntervals == null || !platformIntervals.containsKey(adType + "")) {
            return;
        }

        //平台 + adType打点记录
        ShowFrequencyInterval platformInterval = platformIntervals.get(adType + "");

        if (platformInterval == null) {
            return;
        }

        Map<Integer, List<Long>> adTypeMap = platformAdTypeShowTimes.get(platformId);
        if (adTypeMap == null) {
            adTypeMap = new HashMap<>();
            List<Long> adTypeList = new ArrayList<>();
            adTypeList.add(currentTime);
            adTypeMap.put(adType, adTypeList);
            platformAdTypeShowTimes.put(platformId, adTypeMap);
        } else {
            List<Long> adTypeList = adTypeMap.get(adType);

            if (adTypeList == null) {
                adTypeList = new ArrayList<>();
                adTypeList.add(currentTime);
                adTypeMap.put(adType, adTypeList);
            } else {
                pruneExpired(adTypeList, currentTime, platformInterval.getInterval());
                adTypeList.add(currentTime);
            }
        }
    }

    /**
     * Checks scopes in a fixed order: global, ad type, instance, platform, then platform plus ad
     * type; the first blocked scope returns true. A null ad info is blocked. The check does not
     * count a show; recordShow does that.
     */
    public boolean shouldBlock(OptAdInfoInner optAdInfo) {
        if (optAdInfo == null)
            return true;

        Context context = AdConfig2.getInstance().getContext();

        int platformId = optAdInfo.getPlatformId();
        int adType = optAdInfo.getAdType();
        long instanceId = optAdInfo.getInstanceId();
        instanceInterval = optAdInfo.getShowFrequencyInterval();


        AdnData adnData = AdConfigManager.getInstance().getAdnData(platformId);
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();

        if (adnData != null) {
            platformIntervals = adnData.getShowFrequencyIntervalMap();
        } else {
            platformIntervals = null;
        }

        if (globalConfig != null) {
            globalIntervals = globalConfig.getShowFrequencyIntervalMap();
        }


        // Seconds, the same unit as the show lists, the config windows and the stored block ends.
        long currentTime = System.currentTimeMillis() / 1000;

        //全局禁用

        if (currentTime < ShowLimitStore.getGlobalBlockEnd(context)) {
            reportFrequencyResult(optAdInfo, true);
            return true;
        }

        if (globalIntervals != null && globalIntervals.containsKey("global")) {
            ShowFrequencyInterval interval = globalIntervals.get("global");

            if (interval != null) {
                pruneExpired(globalShowTimes, currentTime, interval.getInterval());
                // Strictly greater: with limit 3 and four shows inside the window, size 4 > 3, so
                // this request is blocked and blocks continue for blockDuration seconds from now.
                if (globalShowTimes.size() > interval.getLimit()) {
                    long blockEndTime = currentTime + interval.getBlockDuration();
                    ShowLimitStore.setGlobalBlockEnd(context, blockEndTime);
                    reportFrequencyResult(optAdInfo, true);
                    return true;
                }
            }
        }

        //adType禁用
        if (currentTime < ShowLimitStore.getAdTypeBlockEnd(context, adType)) {
            reportFrequencyResult(optAdInfo, true);
            return true;
        }

        if (globalIntervals != null && globalIntervals.containsKey(adType + "")) {
            ShowFrequencyInterval interval = globalIntervals.get(adType + "");

            if (interval != null) {
                List<Long> times = adTypeShowTimes.get(adType);
                // No list means no show of this type has been recorded, so this cap cannot be
                // exceeded.
                if (times != null) {
                    pruneExpired(times, currentTime, interval.getInterval());
                    if (times.size() > interval.getLimit()) {
                        long blockEndTime = currentTime + interval.getBlockDuration();
                        ShowLimitStore.setAdTypeBlockEnd(context, adType, blockEndTime);
                        reportFrequencyResult(optAdInfo, true);
                        return true;
                    }
                }
            }
        }

        //instanceID展示频率限制
        if (currentTime < ShowLimitStore.getInstanceBlockEnd(context, instanceId)) {
            reportFrequencyResult(optAdInfo, true);
            return true;
        }

        if (instanceInterval != null) {
            List<Long> times = instanceShowTimes.get(instanceId);
            if (times != null) {
                pruneExpired(times, currentTime, instanceInterval.getInterval());
                if (times.size() > instanceInterval.getLimit()) {
                    long blockEndTime = currentTime + instanceInterval.getBlockDuration();
                    ShowLimitStore.setInstanceBlockEnd(context, instanceId, blockEndTime);
                    reportFrequencyResult(optAdInfo, true);
                    return true;
                }
            }
        }

        //platformId展示频率限制
        if (currentTime < ShowLimitStore.getPlatformBlockEnd(context, platformId)) {
            reportFrequencyResult(optAdInfo, true);
            return true;
        }

        if (platformIntervals != null && platformIntervals.containsKey("global")) {

            ShowFrequencyInterval interval = platformIntervals.get("global");

            if (interval != null) {
                List<Long> times = platformShowTimes.get(platformId);
                if (times != null) {

                    pruneExpired(times, currentTime, interval.getInterval());
                    if (times.size() > interval.getLimit()) {
                        long blockEndTime = currentTime + interval.getBlockDuration();
                        ShowLimitStore.setPlatformBlockEnd(context, platformId, blockEndTime);
                        reportFrequencyResult(optAdInfo, true);
                        return true;
                    }
                }
            }
        }

        //platformId + adType展示频率限制
        if (currentTime < ShowLimitStore.getPlatformAdTypeBlockEnd(context, platformId, adType)) {
            reportFrequencyResult(optAdInfo, true);
            return true;
        }

        if (platformIntervals != null && platformIntervals.containsKey(adType + "")) {
            ShowFrequencyInterval interval = platformIntervals.get(adType + "");

            if (interval != null) {
                Map<Integer, List<Long>> adTypeList = platformAdTypeShowTimes.get(platformId);
                if (adTypeList != null) {
                    List<Long> times = adTypeList.get(adType);

                    if (times != null) {
                        pruneExpired(times, currentTime, interval.getInterval());
                        if (times.size() > interval.getLimit()) {
                            long blockEndTime = currentTime + interval.getBlockDuration();
                            ShowLimitStore.setPlatformAdTypeBlockEnd(context, platformId, adType, blockEndTime);
                            reportFrequencyResult(optAdInfo, true);
                            return true;
                        }

                    }

                }
            }
        }

        // Passing every scope also reports the cleared state if this instance was last limited.
        reportFrequencyResult(optAdInfo, false);
        return false;
    }


    /**
     * Refreshes the interval fields as shouldBlock does, then adds the current second to every
     * scope whose cap is configured; only the global scope's helper ignores the ids it is passed.
     */
    public void recordShow(OptAdInfoInner optAdInfo) {
        if (optAdInfo == null)
            return;

        int platformId = optAdInfo.getPlatformId();
        int adType = optAdInfo.getAdType();
        long instanceId = optAdInfo.getInstanceId();
        instanceInterval = optAdInfo.getShowFrequencyInterval();


        AdnData adnData = AdConfigManager.getInstance().getAdnData(platformId);
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
        if (adnData != null) {
            platformIntervals = adnData.getShowFrequencyIntervalMap();
        } else {
            platformIntervals = null;
        }
        if (globalConfig != null) {
            globalIntervals = globalConfig.getShowFrequencyIntervalMap();
        }

        long currentTime = System.currentTimeMillis() / 1000;

        recordGlobalShow(currentTime, platformId, adType, instanceId);
        recordAdTypeShow(currentTime, platformId, adType, instanceId);
        recordInstanceShow(currentTime, platformId, adType, instanceId);
        recordPlatformShow(currentTime, platformId, adType, instanceId);
        recordPlatformAdTypeShow(currentTime, platformId, adType, instanceId);

    }


    /**
     * Removes entries older than interval seconds from the front and stops at the first one still
     * inside the window, so the list must be ascending. Example: interval 60, now 1000, [930, 950,
     * 990] becomes [950, 990]; an entry exactly 60 s old stays.
     */
    public final void pruneExpired(List<Long> times, long currentTime, int interval) {
        Iterator<Long> it = times.iterator();
        while (it.hasNext()) {
            Long t = it.next();
            if ((currentTime - t) > interval) {
                it.remove();
            } else break;
        }
    }


    /**
     * For instance show keys and show last-limit keys whose id after the comma is not in
     * activeInstances, adds the key to expiredKeys. Keys without exactly one comma are skipped,
     * and a non-numeric id throws NumberFormatException.
     */
    public static void collectExpiredKeys(List<Long> activeInstances, String key, List<String> expiredKeys) {

        if (key.startsWith("show_frequency_instance")) {
            String[] split = key.split(",");
            if (split.length == 2) {
                String instance = split[1];
                long instanceId = Long.parseLong(instance);
                if (!activeInstances.contains(instanceId)) {
                    expiredKeys.add("show_frequency_instance" + "," + instance);
                }
            }
        }

        if (key.startsWith("key_ad_show_frequency_last_limit")) {
            String[] split = key.split(",");
            if (split.length == 2) {
                String instance = split[1];
                long instanceId = Long.parseLong(instance);
                if (!activeInstances.contains(instanceId)) {
                    expiredKeys.add("key_ad_show_frequency_last_limit" + "," + instance);
                }
            }
        }

    }


    public static boolean isLastLimited(Context context, long instanceId) {
        return SpHelper.getBoolean(context, lastLimitKey(instanceId));
    }

    /**
     * The same format that collectExpiredKeys matches, so saved flags for inactive instances can
     * be collected.
     */
    public static String lastLimitKey(long instanceId) {
        return "key_ad_show_frequency_last_limit" + "," + instanceId;
    }

    public static void saveLastLimited(Context context, long instanceId, boolean isLimited) {
        SpHelper.putBoolean(context, lastLimitKey(instanceId), isLimited);
    }

}

/*
 * Throttles ad loading per instance after repeated load failures. recordLoadFailure keeps a
 * failure count and a last failure time per instance id in preferences. isRequestLimited reads
 * them, picks a retry interval for that count from the tiered map that getRetryIntervals resolves,
 * and blocks the instance until that interval has passed since the last failure. Each decision
 * goes through updateLimitState, which reports and stores only a change between limited and
 * unlimited. collectFailKeys gathers the stored keys of instances that are no longer in a given id
 * list.
 */
package ad.cloudsmith;

import android.content.Context;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ads.core.AdConfigManager;
import prefs.SpHelper;
import ads.report.AdReporter;

/**
 * 广告请求失败过滤类。
 * request_retry_interval 由下发配置读取，按失败次数分级。
 * 例如 {"2": 3, "5": 10, "8": 3600} :
 *  1）第2次失败开始，3秒内不能再次请求， 失败次数保留；
 *  2）第5次失败开始，10秒内不能再次请求，失败次数保留；
 *  3）第8次失败开始，每次请求都需要间隔1小时，失败次数保留。
 *  优先使用Instance级配置，若无，则使用Platform级配置 -> 使用globalConfig级，若无，使用默认配置
 */

public class RequestFailLimiter {

    /**
     * Fallback tiers used when no instance, platform or global setting exists. getRetryIntervals
     * creates them lazily with every tier set to 0, so the fallback never limits. Being static,
     * the same map is returned to every caller.
     */
    public static TreeMap<String, Integer> retryIntervals;

    /**
     * Copies the map after sorting its keys by numeric value. A null map gives an empty result, a
     * null value throws NullPointerException, and a non-numeric key throws NumberFormatException
     * from compareAsInt. The copy is a String-keyed TreeMap, so it iterates in lexicographic
     * order; getRetryIntervalFor puts the keys back into numeric order itself.
     */
    public static TreeMap<String, Integer> toSortedTreeMap(Map<String, Integer> origin) {
        TreeMap<String, Integer> newMap = new TreeMap<>();
        if (origin != null) {
            List<String> keys = new ArrayList<>(origin.keySet());
            Collections.sort(keys, (s1, s2) -> compareAsInt(s1, s2));
            for (String key : keys) {
                Integer value = origin.get(key);
                Objects.requireNonNull(value);
                newMap.put(key, value);
            }
        }

        return newMap;
    }

    /**
     * 判断该实例当前是否因请求失败而被限制请求
     *
     * @param context
     * @param info
     */
    public static boolean isRequestLimited(Context context, OptAdInfoInner info) {
        long instanceId = info.getInstanceId();
        // A count of 0 means no failure is recorded, or the count was reset, so the instance is
        // not limited.
        int count = getLoadFailCount(context, instanceId);
        AdLog.isShowDLog();
        if (count == 0) {
            updateLimitState(context, info, false);
            return false;
        }

        int retryInterval = getRetryIntervalFor(count, info);
        AdLog.isShowDLog();
        // A result of 0 or less means no limit: either no tier has been reached yet, or the tier
        // holds the all-zero fallback.
        if (retryInterval <= 0) {
            updateLimitState(context, info, false);
            return false;
        }
        long retryIntervalMs = retryInterval * 1000L;
        long lastFailTimeStamp = getFailTime(context, instanceId);
        if (AdLog.isShowDLog()) {
            // format fail time and limit end time
            String failTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US)
                    .format(lastFailTimeStamp);
            String limitTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US)
                    .format(lastFailTimeStamp + retryIntervalMs);
        }
        AdLog.isShowDLog();
        // With tiers {"2":3,"5":10,"8":3600} and 5 recorded failures, the interval is 10000 ms. A
        // failure at time T keeps the instance limited through T+10000 ms and releases it from
        // T+10001 ms.
        if (System.currentTimeMillis() - lastFailTimeStamp <= retryIntervalMs) {
            AdLog.isShowDLog();
            updateLimitState(context, info, true);
            return true;
        }
        AdLog.isShowDLog();
        updateLimitState(context, info, false);
        return false;
    }

    /**
     * Returns the interval of the highest tier whose threshold does not exceed currentCount. With
     * {"2":3,"5":10,"8":3600}, a count of 1 gives -1, 6 matches 2 and then 5 and gives 10, and 9
     * is past the top tier and gives 3600. An empty map (index -1 into the array) or an unparsable
     * key is caught, and the result is again -1.
     */
    public static int getRetryIntervalFor(int currentCount, OptAdInfoInner instance) {
        int result = -1;
        try {
            Map<String, Integer> intervals = getRetryIntervals(instance);
            // Parsing the keys into a TreeSet of ints restores numeric order, so 10 sorts after 8
            // instead of before 2.
            Set<Integer> countSet = new TreeSet<>();
            for (Map.Entry<String, Integer> entry : intervals.entrySet()) {
                countSet.add(Integer.parseInt(entry.getKey()));
            }
            Integer[] counts = countSet.toArray(new Integer[0]);
            if (currentCount >= counts[counts.length - 1]) {
                int max = counts[counts.length - 1];
                result = intervals.get(String.valueOf(max));
            } else {
                for (Integer count : countSet) {
                    if (currentCount >= count) {
                        result = intervals.get(String.valueOf(count));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Resolves the tiers by precedence: the instance's own setting, then the platform's AdnData,
     * then GlobalConfig, then the static fallback. A null or empty map at one level falls through
     * to the next.
     */
    public static TreeMap<String, Integer> getRetryIntervals(OptAdInfoInner instance) {
        if (null != instance.getRequestRetryInterval() && !instance.getRequestRetryInterval().isEmpty()) {
            return  toSortedTreeMap(instance.getRequestRetryInterval());
        } else {
            AdnData adnData = AdConfigManager.getInstance().getAdnData(instance.getPlatformId());
            if (null != adnData && null != adnData.getRequestRetryInterval() && !adnData.getRequestRetryInterval().isEmpty()) {
                return toSortedTreeMap(adnData.getRequestRetryInterval());
            } else {
                GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
                if (null != globalConfig && null != globalConfig.getRequestRetryInterval() && !globalConfig.getRequestRetryInterval().isEmpty()) {
                    return toSortedTreeMap(globalConfig.getRequestRetryInterval());
                } else {
                    if (null == retryIntervals || retryIntervals.isEmpty()) {
                        if (retryIntervals == null) {
                            retryIntervals = new TreeMap<>();
                        }
                        retryIntervals.put("2", 0);
                        retryIntervals.put("5", 0);
                        retryIntervals.put("8", 0);
                        retryIntervals.put("10", 0);
                    }

                    return retryIntervals;
                }
            }
        }
    }

    public static int compareAsInt(String lhs, String rhs) {
        Integer left = Integer.parseInt(lhs);
        Integer right = Integer.parseInt(rhs);
        return left - right;
    }

    /**
     * A distance of 0 clears both the fail time and the count. Any other distance adds to the
     * stored count and stamps the current time; for example, a count of 4 with distance 1 becomes
     * 5.
     */
    public static void recordLoadFailure(Context context, long instanceId, int distance) {
        long curTime = System.currentTimeMillis();
        saveFailTime(context, instanceId, distance == 0 ? 0 : curTime);
        int count = getLoadFailCount(context, instanceId);
        if (distance == 0) {
            count = 0;
        } else {
            count += distance;
        }
        AdLog.isShowDLog();
        saveFailCount(context, instanceId, count);
    }

    /**
     * Acts only when the state differs from the last stored one. It reports 1 when the instance
     * becomes limited and 2 when it is released. If no placement rule is found, nothing is stored,
     * so the same change is tried again on the next call.
     */
    public static void updateLimitState(Context context, OptAdInfoInner instance, boolean isLimited) {
        if (instance == null) {
            return;
        }
        boolean lastLimited = isLastLimited(context, instance.getInstanceId());
        if (lastLimited != isLimited) {
            AdPlacementData.AdPlacementRule adPlacementRule = AdConfigManager.getInstance().getPlacementRule(context, instance.getPlacementId());
            if (adPlacementRule == null) {
                return;
            }
            AdReporter.onBiddingResult(adPlacementRule.getRuleId(), adPlacementRule.getAdExtraInfo().getPath(), instance.getPlacementId(), instance,
                    LimitReason.REQUEST_RETRY_LIMITED, isLimited ? 1 : 2);
            saveLastLimit(context, instance.getInstanceId(), isLimited);
        }
    }

    /**
     * Each key joins a fixed prefix and the instance id with one comma; collectFailKeys depends on
     * that when it splits keys.
     */
    public static String failCountKey(long instanceId) {
         return "key_ad_load_fail_count," + instanceId;
    }

    public static String failTimeKey(long instanceId) {
        return "key_ad_load_fail_time," + instanceId;
    }

    public static String lastLimitKey(long instanceId) {
        return "key_ad_load_fail_last_limit," + instanceId;
    }

    public static void saveFailCount(Context context, long instanceId, int count) {
        SpHelper.putInt(context, failCountKey(instanceId), count);
    }

    public static void saveFailTime(Context context, long instanceId, long time) {
        SpHelper.putLong(context, failTimeKey(instanceId), time);
    }

    public static void saveLastLimit(Context context, long instanceId, boolean isLastLimited) {
        SpHelper.putBoolean(context, lastLimitKey(instanceId), isLastLimited);
    }

    public static int getLoadFailCount(Context context, long instanceId) {
        return SpHelper.getInt(context, failCountKey(instanceId), 0);
    }

    public static boolean isLastLimited(Context context, long instanceId) {
        return SpHelper.getBoolean(context, lastLimitKey(instanceId), false);
    }

    public static long getFailTime(Context context, long instanceId) {
        return SpHelper.getLong(context, failTimeKey(instanceId), 0L);
    }

    /**
     * Examines only fail-count keys. For one whose id is not in instanceIds, it adds all three
     * keys of that id to expired, so fail-time and last-limit entries are collected through their
     * count key. A count key that does not split into exactly two parts is added as it is. A
     * non-numeric id throws NumberFormatException.
     */
    public static void collectFailKeys(List<Long> instanceIds, String key, List<String> expired) {
        if (key.startsWith("key_ad_load_fail_count")) {
            String[] temp = key.split(",");
            if (temp.length == 2) {
                long id = Long.parseLong(temp[1]);
                if (!instanceIds.contains(id)) {
                    expired.add(failCountKey(id));
                    expired.add(failTimeKey(id));
                    expired.add(lastLimitKey(id));
                }
            } else {
                expired.add(key);
            }

        }
    }
}

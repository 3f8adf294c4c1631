/*
 * Chooses and orders the ad instances a placement loads, and records load, show, click and close
 * outcomes into the frequency and failure limiters. loadAdList builds the waterfall list through
 * WaterfallLevelManager. applyBidding removes blocked instances, requests bids through BidRouter,
 * and re-sorts the same list in place before passing it to an AdListCallback. clearStaleCache
 * sweeps the preference store against the current placement config. The report methods take the
 * shared Context from AdConfig2 and turn any Throwable into an AdReporter failure code, so callers
 * never see their exceptions.
 */
package ad.cloudsmith;

import android.content.Context;
import android.util.LongSparseArray;

import app.bid.BidCallback;
import app.bid.BidInfo;
import app.bid.BidRouter;
import ads.core.AdPlatformRegistry;
import ads.platform.AdPlatform;
import ads.report.AdReporter;
import ads.sdk.AdConfig2;
import config.placement.AdConfigHolder;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;
import prefs.SpHelper;
import storage.FeatureSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdLoadUtils {

    /**
     * Walks placements, then rules, then groups, then ad lists, skipping any null level, and
     * returns every instance id it meets. A null holder or an empty config gives an empty list,
     * never null.
     */
    private static List<Long> getAllInstances(AdConfigHolder configHolder) {
        List<Long> instanceIds = new ArrayList<>();
        if (configHolder != null) {
            Map<String, AdPlacementData> placementMap = configHolder.getPlacements();
            if (placementMap != null) {
                for (AdPlacementData placementData : placementMap.values()) {
                    List<AdPlacementData.AdPlacementRule> ruleList = placementData.getRules();
                    if (ruleList != null) {
                        for (AdPlacementData.AdPlacementRule adPlacementRule : ruleList) {
                            List<GroupData> dataList = adPlacementRule.getGroups();
                            if (dataList != null && !dataList.isEmpty()) {
                                for (GroupData groupData : dataList) {
                                    List<OptAdInfoInner> adInfoInnerList = groupData.getAdList();
                                    if (adInfoInnerList != null && !adInfoInnerList.isEmpty()) {
                                        for (OptAdInfoInner optAdInfoInner : adInfoInnerList) {
                                            // Ids are not de-duplicated: an instance listed in two
                                            // groups appears twice.
                                            instanceIds.add(optAdInfoInner.getInstanceId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return instanceIds;
    }

    /**
     * Collects the instance ids still present in the config, then passes each stored preference
     * key to four collectors. Each collector may append keys it judges stale or unknown to the
     * shared keys list.
     */
    public static void clearStaleCache(Context context, AdConfigHolder adConfigHolder) {
        List<Long> adList = getAllInstances(adConfigHolder);
        List<String> keys = new ArrayList<>();
        Map<String, ?> all = SpHelper.getStore(context).getAll();
        for (String key : all.keySet()) {
            WaterfallLevelManager.appendLevelStatus(adConfigHolder, key, keys);
            LoadFrequencyLimiter.collectStaleKeys(adList, key, keys);
            RequestFailLimiter.collectFailKeys(adList, key, keys);
            ShowFrequencyLimiter.collectExpiredKeys(adList, key, keys);
        }

        // Keys are only removed after the scan of getAll() is finished, so nothing is deleted from
        // the store while its keys are being iterated. A key appended by more than one collector
        // is removed more than once.
        if (!keys.isEmpty()) {
            for (String k : keys) {
                SpHelper.remove(context, k);
            }
        }
    }


    /**
     * Mutates adInfoInnerList in place: blocked instances are removed first, then bids are
     * requested, and the same list object is reordered and handed to the callback. The callback
     * only fires from onBids, so the caller gets no result until BidRouter answers.
     */
    public static void applyBidding(final Context context,
                                    AdPlacementData.AdPlacementRule adPlacementRule,
                                    final List<OptAdInfoInner> adInfoInnerList,
                                    final AdListCallback callback) {

        final StringBuilder debugSbr = new StringBuilder();
        Iterator<OptAdInfoInner> optAdInfoInnerIterator = adInfoInnerList.iterator();
        while (optAdInfoInnerIterator.hasNext()) {
            OptAdInfoInner next = optAdInfoInnerIterator.next();
            boolean skipping = WaterfallLevelManager.shouldSkipInstance(context,
                    adPlacementRule.getAdExtraInfo().getDesc(), next, debugSbr);

            if (skipping) {
                optAdInfoInnerIterator.remove();
            }
            // platform 10 gets a placeholder bid while it is not initialized
            if (next.getPlatformId() == 10) {
                AdPlatform platform = AdPlatformRegistry.getInstance().getPlatform(10);
                if (platform != null && !platform.isInitSucceed()) {
                    // While platform 10 has not finished initializing, its entry gets a tiny
                    // placeholder bid labelled "not init". onBids later treats that label as a
                    // real bid, so the entry is kept rather than dropped as a no-bid.
                    next.setBidInfo(new BidInfo(0.0001, "USD", "not init", null));
                } else {
                    // Once the platform is initialized, or is not registered, a leftover
                    // placeholder is cleared so a real bid can replace it.
                    if (next.getBidInfo() != null && next.getBidInfo().getLabel() != null && next.getBidInfo().getLabel().equals("not init")) {
                        next.setBidInfo(null);
                    }
                }
            }
        }


        String adUnitId = adPlacementRule.getAdExtraInfo().getDesc();
        AdLog.d("algorithm", "[" + adUnitId + "] " + "准备开始执行bid逻辑");
        // onBids receives bids keyed by instance id; an instance with no entry in bidInfoArray got
        // no bid back.
        BidRouter.loadBids(adPlacementRule, adInfoInnerList, new BidCallback() {
            @Override
            public void onBids(LongSparseArray<BidInfo> bidInfoArray) {
                AdLog.d("algorithm", "[" + adUnitId + "] " + "完成bid逻辑");
                List<OptAdInfoInner> bids = new ArrayList<>(); //bidInfo不为null的实例列表
                List<OptAdInfoInner> noBids = new ArrayList<>(); //bidInfo 为null的实例列表

                try {

                    //重新把有bidInfo和无bidInfo分开
                    for (OptAdInfoInner inner : adInfoInnerList) {
                        // Entries with bid type 0 are left where they are in adInfoInnerList and
                        // keep their waterfall order.
                        if (inner.getBidType() == 0) {
                            continue;
                        }
                        if (bidInfoArray.get(inner.getInstanceId()) != null) {
                            inner.setBidInfo(bidInfoArray.get(inner.getInstanceId()));
                            bids.add(inner);
                        } else {
                            // No bid returned, but the "not init" placeholder set above still
                            // counts as a bid.
                            if (inner.getBidInfo() != null && inner.getBidInfo().getLabel() != null && inner.getBidInfo().getLabel().equals("not init")) {
                                bids.add(inner);
                            } else {
                                noBids.add(inner);
                            }
                        }
                    }

                    // Both bidding groups are taken out. Only bids are re-inserted, so bidding
                    // instances that got no bid are dropped from the result.
                    adInfoInnerList.removeAll(bids);
                    adInfoInnerList.removeAll(noBids);
                    //把有bidInfo的实例按照ecpm由大到小排序
                    for (int k = 0, size = bids.size(); k < size; k++) {
                        OptAdInfoInner adInfoInner = bids.remove(0); //取出
                        int index = adInfoInnerList.size();
                        for (int i = 0, len = adInfoInnerList.size(); i < len; i++) {
                            if (adInfoInner.getWeightEcpm() > adInfoInnerList.get(i).getWeightEcpm()) {
                                index = i;
                                break;
                            }
                        }
                        adInfoInnerList.add(index, adInfoInner);
                    }

                    if (AdLog.isShowDLog()) {
                        AdLog.d("algorithm", "[" + adUnitId + "] " + "bid逻辑后的加载列表：" + joinInstanceIds(adInfoInnerList));
                    }
                    if (callback != null) {
                        callback.onResult(adInfoInnerList);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A null rule reports an immutable empty list. Otherwise the filtered waterfall list is logged
     * and passed to the callback on the calling thread.
     */
    public static void loadAdList(Context context, AdPlacementData.AdPlacementRule adPlacementRule, AdListCallback callback) {
        if (adPlacementRule == null) {
            if (callback != null) {
                callback.onResult(Collections.<OptAdInfoInner>emptyList());
            }
            return;
        }
        final StringBuilder debugSbr = new StringBuilder();

        List<OptAdInfoInner> adInfoInners = WaterfallLevelManager.getFilteredAds(context, adPlacementRule, debugSbr);
        String listStr = joinInstanceIds(adInfoInners);
        String unitId = adPlacementRule.getAdExtraInfo().getDesc();
        AdLog.d("algorithm", "[" + unitId + "] " + "完整加载列表：" + listStr);
        if (debugSbr.length() > 0) {
            debugSbr.substring(0, debugSbr.length() - 1);
        }

        if (callback != null) {
            callback.onResult(adInfoInners);
        }
    }

    /**
     * The weight eCPM of the first non-bid entry, or of the head when every entry is a bid.
     */
    public static double firstNormalEcpm(List<OptAdInfoInner> adList) {
        // Locks on the list object itself. If every entry is a bid, the head's value is used. An
        // empty list throws IndexOutOfBoundsException from get(0).
        synchronized (adList) {
            for (OptAdInfoInner adInfo : adList) {
                if (adInfo.getBidType() == 0) {
                    return adInfo.getWeightEcpm();
                }
            }
            return adList.get(0).getWeightEcpm();
        }
    }

    /**
     * Builds a comma-separated id string for logging, for example ids 101 and 202 give "101,202".
     * The trailing comma is cut off, and a null or empty list gives "".
     */
    public static String joinInstanceIds(List<OptAdInfoInner> adInfoInnerList) {
        if (adInfoInnerList == null || adInfoInnerList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (OptAdInfoInner adInfoInner : adInfoInnerList) {
            stringBuilder.append(adInfoInner.getInstanceId());
            stringBuilder.append(",");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    /**
     * Does something only when FeatureSwitch is enabled. It passes false to onRequestResult and 1
     * to recordLoadFailure for the given loadPriority. Any Throwable is reported with code -5006.
     */
    public static void reportShow(OptAdInfoInner adInfo, long loadPriority, UUID traceId) {
        try {
            boolean featureSwitchEnabled = FeatureSwitch.isEnabled();
            if (featureSwitchEnabled) {
                Context context = AdConfig2.getInstance().getContext();
                WaterfallLevelManager.onRequestResult(context, adInfo, loadPriority, traceId, false);
                RequestFailLimiter.recordLoadFailure(context, loadPriority, 1);
            }
        } catch (Throwable throwable) {
            AdReporter.onReportFailed(-5006, throwable, "", 0, loadPriority, 0, null);
        }
    }

    /**
     * Returns at once for a null adInfo. The nested try keeps an exception thrown by the failure
     * report itself from escaping; that exception is only printed.
     */
    public static void reportFailure(String key, OptAdInfoInner adInfo) {
        if (adInfo == null) {
            return;
        }
        try {
            Context context = AdConfig2.getInstance().getContext();
            LoadFrequencyLimiter.recordLoad(context, key, adInfo);
        } catch (Throwable any) {
            try {
                AdReporter.onReportFailed(-5004, any, key, adInfo.getAdType(), adInfo.getInstanceId(), adInfo.getPlatformId(), null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Unlike reportShow, it is not gated by FeatureSwitch. It passes true to onRequestResult,
     * records a success with ConsumptionRateLimiter and passes 0 to recordLoadFailure. Any
     * Throwable is reported with code -5005.
     */
    public static void reportClick(OptAdInfoInner adInfo, long loadPriority, int adType, int platformId, UUID traceId) {
        try {
            Context context = AdConfig2.getInstance().getContext();
            WaterfallLevelManager.onRequestResult(context, adInfo, loadPriority, traceId, true);
            ConsumptionRateLimiter.recordLoadSuccess(context, adType, platformId, loadPriority);
            RequestFailLimiter.recordLoadFailure(context, loadPriority, 0);
        } catch (Throwable throwable) {
            AdReporter.onReportFailed(-5005, throwable, "", platformId, loadPriority, adType, null);
        }
    }

    /**
     * Records the show with both ConsumptionRateLimiter and the ShowFrequencyLimiter singleton.
     * Any Throwable is reported with code -5007.
     */
    public static void reportClose(int adType, int platformId, long loadPriority, OptAdInfoInner adInfo) {
        try {
            Context context = AdConfig2.getInstance().getContext();
            ConsumptionRateLimiter.recordShow(context, adType, platformId, loadPriority);
            ShowFrequencyLimiter.getInstance().recordShow(adInfo);
        } catch (Throwable throwable) {
            AdReporter.onReportFailed(-5007, throwable, "", platformId, loadPriority, adType, null);
        }
    }

    /**
     * Receives the final ordered instance list; applyBidding passes back the same list object it
     * was given.
     */
    public interface AdListCallback {
        void onResult(List<OptAdInfoInner> result);
    }

}

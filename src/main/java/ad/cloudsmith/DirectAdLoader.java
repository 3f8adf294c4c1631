/*
 * Runs the same select, bid and report cycle as AdLoadUtils, but asks CloudSmithHelper to build
 * and filter the list. loadDirectAdList builds a placement list, and applyDirectBidding filters
 * it, requests bids and re-sorts it in place for the callback. The report methods read instance,
 * platform and ad type ids from the OptAdInfoInner itself instead of taking them as arguments.
 * Like AdLoadUtils, they turn any Throwable into an AdReporter failure code.
 */
package ad.cloudsmith;

import android.content.Context;
import android.os.Bundle;
import android.util.LongSparseArray;

import app.bid.BidCallback;
import app.bid.BidInfo;
import app.bid.BidRouter;
import app.state.LibraryHolder;
import ads.core.AdPlatformRegistry;
import ads.platform.AdPlatform;
import ads.report.AdReporter;
import ads.sdk.AdConfig2;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;
import storage.FeatureSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class DirectAdLoader {

    /**
     * Prefix for this class's debug log lines, also returned by getTag.
     */
    public static final String TAG = "k";

    /**
     * Removes entries CloudSmithHelper reports as blocked, then requests bids and reorders
     * adInfoInnerList in place. The callback fires only from onBids, and is skipped if the split
     * or sort throws.
     */
    public static void applyDirectBidding(final Context context, AdPlacementData.AdPlacementRule adPlacementRule, final List<OptAdInfoInner> adInfoInnerList, final AdLoadUtils.AdListCallback callback) {
        final StringBuilder debugSbr = new StringBuilder();
        Iterator<OptAdInfoInner> optAdInfoInnerIterator = adInfoInnerList.iterator();
        while (optAdInfoInnerIterator.hasNext()) {
            OptAdInfoInner next = optAdInfoInnerIterator.next();
            boolean blocked = CloudSmithHelper.isBlockedByLimits(context, adPlacementRule.getAdExtraInfo().getDesc(), next, debugSbr);
            if (blocked) {
                optAdInfoInnerIterator.remove();
            }
            // platform 10 gets a placeholder bid while it is not initialized
            if (next.getPlatformId() == 10) {
                AdPlatform platform = AdPlatformRegistry.getInstance().getPlatform(10);
                if (platform != null && !platform.isInitSucceed()) {
                    // Same placeholder as in AdLoadUtils.applyBidding: the "not init" label makes
                    // onBids keep platform 10 in the bidding group.
                    next.setBidInfo(new BidInfo(0.0001, "USD", "not init", null));
                } else {
                    if (next.getBidInfo() != null && next.getBidInfo().getLabel() != null && next.getBidInfo().getLabel().equals("not init")) {
                        next.setBidInfo(null);
                    }
                }
            }
        }

        // Instances missing from bidInfoArray got no bid; only bid-type entries are checked
        // against it.
        BidRouter.loadBids(adPlacementRule, adInfoInnerList, new BidCallback() {
            @Override
            public void onBids(LongSparseArray<BidInfo> bidInfoArray) {
                AdLog.d(DirectAdLoader.getTag() + " onBidComplete");

                List<OptAdInfoInner> bids = new ArrayList<>(); //bidInfo不为null的实例列表
                List<OptAdInfoInner> noBids = new ArrayList<>(); //bidInfo 为null的实例列表

                try {

                    //重新把有bidInfo和无bidInfo分开
                    for (OptAdInfoInner inner : adInfoInnerList) {
                        // Bid type 0 entries are not part of the bid split and keep their relative
                        // positions.
                        if (inner.getBidType() == 0) {
                            continue;
                        }
                        if (bidInfoArray.get(inner.getInstanceId()) != null) {
                            inner.setBidInfo(bidInfoArray.get(inner.getInstanceId()));
                            bids.add(inner);
                        } else {
                            if (inner.getBidInfo() != null && inner.getBidInfo().getLabel() != null && inner.getBidInfo().getLabel().equals("not init")) {
                                bids.add(inner);
                            } else {
                                noBids.add(inner);
                            }
                        }
                    }

                    // Bidding entries with neither a returned bid nor the placeholder are in
                    // noBids and do not come back into the list.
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
                        AdLog.d(DirectAdLoader.getTag() + "  DirectBid后返回的结果 : " + joinDirectInstanceIds(adInfoInnerList));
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
     * A null rule gives an immutable empty list. Otherwise the callback always runs, with an empty
     * ArrayList if building the list throws.
     */
    public static void loadDirectAdList(Context context, AdPlacementData.AdPlacementRule adPlacementRule, DirectListCallback callback) {
        AdLog.d(TAG + "===============start===========================");
        if (adPlacementRule == null) {
            if (callback != null) {
                callback.onResult(Collections.<OptAdInfoInner>emptyList());
            }
            return;
        }
        final StringBuilder debugSbr = new StringBuilder();
        List<OptAdInfoInner> adInfoInners;
        try {
            adInfoInners = CloudSmithHelper.buildPlacementAdList(context, adPlacementRule, debugSbr);
            AdLog.d(TAG + "===============doCloudSmith end===========================");
        } catch (Exception e) {
            adInfoInners = new ArrayList<>();
            if (LibraryHolder.getInstance().getLibrary() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("errorMsg", e.getMessage());
                LibraryHolder.getInstance().getLibrary().logEvent("CS_ERROR", bundle);
            }
        }

        if (callback != null) {
            callback.onResult(adInfoInners);
        }
    }

    /**
     * Same format as AdLoadUtils.joinInstanceIds: comma-separated ids with no trailing comma, ""
     * for null or empty.
     */
    public static String joinDirectInstanceIds(List<OptAdInfoInner> adInfoInnerList) {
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
     * The instance id is read before anything else, so it can go into the -5006 report. A null
     * adInfo throws inside the try and is reported with instance id 0. Work is done only when
     * FeatureSwitch is enabled.
     */
    public static void reportDirectShow(OptAdInfoInner adInfo, UUID traceId) {
        long instanceId = 0;
        try {
            instanceId = adInfo.getInstanceId();
            boolean cloudSmithEnabled = FeatureSwitch.isEnabled();
            if (cloudSmithEnabled) {
                Context context = AdConfig2.getInstance().getContext();
                CloudSmithHelper.notifyLoadResult(context, adInfo, traceId, false);
                RequestFailLimiter.recordLoadFailure(context, instanceId, 1);
            }
        } catch (Throwable throwable) {
            AdReporter.onReportFailed(-5006, throwable, "", 0, instanceId, 0, null);
        }
    }

    /**
     * Returns at once for null. A failure in the -5004 report is only printed and never rethrown.
     */
    public static void reportDirectFailure(String key, OptAdInfoInner adInfo) {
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
     * The ids start at 0 and are filled from adInfo inside the try, so the -5005 report carries
     * whichever values were read before the failure. It is not gated by FeatureSwitch.
     */
    public static void reportDirectClick(OptAdInfoInner adInfo, UUID traceId) {
        long instanceId = 0;
        int platformId = 0;
        int adType = 0;
        try {
            instanceId = adInfo.getInstanceId();
            platformId = adInfo.getPlatformId();
            adType = adInfo.getAdType();
            Context context = AdConfig2.getInstance().getContext();
            CloudSmithHelper.notifyLoadResult(context, adInfo, traceId, true);
            ConsumptionRateLimiter.recordLoadSuccess(context, platformId, adType, instanceId);
            RequestFailLimiter.recordLoadFailure(context, instanceId, 0);
        } catch (Throwable throwable) {
            AdReporter.onReportFailed(-5005, throwable, "", adType, instanceId, platformId, null);
        }
    }

    /**
     * Reads the ad type and platform before the context and the instance id last. A failure
     * partway through reports only the ids read so far with code -5007.
     */
    public static void reportDirectClose(OptAdInfoInner adInfo) {
        long instanceId = 0;
        int platformId = 0;
        int adType = 0;
        try {
            adType = adInfo.getAdType();
            platformId = adInfo.getPlatformId();
            Context context = AdConfig2.getInstance().getContext();
            instanceId = adInfo.getInstanceId();
            ConsumptionRateLimiter.recordShow(context, platformId, adType, instanceId);
            ShowFrequencyLimiter.getInstance().recordShow(adInfo);
        } catch (Throwable throwable) {
            AdReporter.onReportFailed(-5007, throwable, "", adType, instanceId, platformId, null);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Receives the list built by loadDirectAdList, possibly empty but never null.
     */
    public interface DirectListCallback {
        void onResult(List<OptAdInfoInner> result);
    }
}

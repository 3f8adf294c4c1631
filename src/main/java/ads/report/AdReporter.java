/*
 * Turns ad lifecycle callbacks into typed report events and passes each one to
 * EventDispatcher.dispatchEvent, which drops them while the SDK initializer is not ready. Most
 * ad-level methods return at once when the ad info is null. They then copy the ad's extra info and
 * set instance, network, ad type and bid type, adding the sub-instance ids when a wrapped sub-ad
 * is given. Revenue-bearing events carry the eCPM divided by 1000. reportShouldShow also reads the
 * placement rule and the per-type ad cache to report how many ads are ready.
 */
package ads.report;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import ad.cloudsmith.LimitReason;
import ad.report.event.AdAwardEvent;
import ad.report.event.AdClickEvent;
import ad.report.event.AdErrorClickEvent;
import ad.report.event.AdShowClickEvent;
import ad.report.event.BannerFillRefreshEvent;
import ad.report.event.BannerShowRefreshEvent;
import ad.report.event.CustomerChannelEvent;
import ad.report.event.EnquiryPriceResultEvent;
import ad.report.event.EnquiryPriceWinEvent;
import ad.report.event.InitializeEvent;
import ad.report.event.InstanceRequestStatusEvent;
import ad.report.event.InteractLaunchEvent;
import ad.report.event.PingBackEvent;
import ad.report.event.RegisterEvent;
import ad.report.event.SessionEvent;
import ad.report.event.ShouldShowEvent;
import ad.report.event.ShowRequestEvent;
import ad.report.event.ShowResultEvent;
import ad.report.event.UpdateConfigEvent;
import ad.report.event.UpdateVersionEvent;
import ad.report.event.WaterfallRequestResultEvent;
import app.ads.ActivityTracker;
import app.bid.BidInfo;
import app.reward.RewardCacheManager;
import ad.cache.rewardedinterstitial.RewardedInterstitialCacheManager;
import ads.banner.loader.BannerCache;
import ads.cache.AdCache;
import ads.helper.NetworkHelper;
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative;
import ads.core.AdConfigManager;
import ads.core.SdkInitializer;
import ads.sdk.AdConfig2;
import config.placement.AdConfigHolder;
import model.TaskRecord;
import prefs.SpHelper;
import ad.manager.AdManager;
import ads.manager.FitNotifyManager;
import ad.cache.splash.SplashCacheManager;

public class AdReporter {

    /**
     * Sends a ShowRequestEvent for the scene. The setters run after copyFrom, so wherever both
     * write a field, the ad info's own instance, network, ad type and bid type are what remain.
     */
    public static void reportAdInfo(OptAdInfoInner optAdInfo, String scene) {
        if (optAdInfo == null) {
            return;
        }

        ShowRequestEvent event = new ShowRequestEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());
        event.setSceneName(scene);

        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends a ShowResultEvent with show time, request id and status (true becomes 1, false 0). A
     * null subAd leaves the sub-network and sub-instance fields unset.
     */
    public static void reportAdRevenueDetail(OptAdInfoInner optAdInfo, String scene, long showTime, String requestId, OptAdInfoInner.WrappedInstance subAd, boolean status) {
        if (optAdInfo == null) {
            return;
        }

        ShowResultEvent event = new ShowResultEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());
        event.setSceneName(scene);
        event.setShowTime(showTime);
        event.setStatus(status ? 1 : 0);
        event.setRequestId(requestId);
        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }

        double ecpm = optAdInfo.getReportEcpm();
        String currency = optAdInfo.getRealCurrency();
        int precision = optAdInfo.getRealPrecision();
        // Per-impression revenue is the eCPM over 1000, kept to 9 decimals with half-up rounding.
        // For example, an eCPM of 2.5 becomes 0.0025, and anything below half a billionth after
        // division becomes 0.
        event.setRevenue(new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue());
        event.setCurrency(currency);
        event.setPrecision(precision);

        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends an UpdateConfigEvent with no fields set.
     */
    public static void reportSessionStart() {
        UpdateConfigEvent event = new UpdateConfigEvent();
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends an UpdateVersionEvent with no fields set.
     */
    public static void reportSessionEnd() {
        UpdateVersionEvent event = new UpdateVersionEvent();
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Copies the waterfall's TaskRecord into the event, records the elapsed cost as request time,
     * and sets status to 1 on success or 0 otherwise.
     */
    public static void reportPlacementRule(long cost, boolean success, TaskRecord taskRecord) {
        WaterfallRequestResultEvent event = new WaterfallRequestResultEvent();
        event.copyFrom(taskRecord);
        event.setRequestTime(cost);
        event.setStatus(success ? 1 : 0);
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends the register event at most once per stored preferences. After the flag is stored as
     * true, every later call does nothing.
     */
    public static void reportRegisterOnce(Context mContext) {
        boolean hasReportRegister = SpHelper.getBoolean(mContext, "key_has_report_register", false);
        // dispatchEvent drops every event while the event SDK has not started, so the flag waits
        // for a call that can send it.
        if (!hasReportRegister && SdkInitializer.getInstance().isReady()) {
            RegisterEvent event = new RegisterEvent();
            EventDispatcher.dispatchEvent(event);
            // The flag is written as soon as dispatchEvent returns. If the dispatcher is still
            // waiting for config at that point, this can happen before the event is actually
            // posted.
            SpHelper.putBoolean(mContext, "key_has_report_register", true);
        }
    }

    /**
     * EventDispatcher calls this at most once an hour to send an InteractLaunchEvent with no
     * fields set.
     */
    public static void reportHeartbeat() {
        InteractLaunchEvent event = new InteractLaunchEvent();
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends an AdAwardEvent, and the int status goes into the award number field.
     */
    public static void reportAdLoad(OptAdInfoInner optAdInfo, String scene, OptAdInfoInner.WrappedInstance subAd, int status) {
        if (optAdInfo == null) {
            return;
        }

        AdAwardEvent event = new AdAwardEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());
        event.setSceneName(scene);
        event.setAwardNum(status);
        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }

        EventDispatcher.dispatchEvent(event);
    }

    /**
     * The ad, scene and sub-ad are handed to ActivityTracker before the event is built, so they
     * are recorded even when dispatch later drops the event. timeMills becomes the click time of
     * an AdClickEvent.
     */
    public static void reportAdShow(OptAdInfoInner optAdInfo, String scene, OptAdInfoInner.WrappedInstance subAd, long timeMills) {
        if (optAdInfo == null) {
            return;
        }

        ActivityTracker.getInstance().setAdInfo(optAdInfo, scene, subAd);
        AdClickEvent event = new AdClickEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setSceneName(scene);
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setAdClickTime(timeMills);
        event.setBidType(optAdInfo.getBidType());

        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Builds an AdErrorClickEvent and stores timeMills as its break time.
     */
    public static void reportAdClick(OptAdInfoInner optAdInfo, String scene, OptAdInfoInner.WrappedInstance subAd, long timeMills) {

        if (optAdInfo == null) {
            return;
        }

        AdErrorClickEvent event = new AdErrorClickEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setSceneName(scene);
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBreakTime(timeMills);
        event.setBidType(optAdInfo.getBidType());

        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }
        EventDispatcher.dispatchEvent(event);
    }

    public static void onReportFailed(int code, Throwable t, String msg, int type, long ts, int times, UUID reportId) {

    }

    /**
     * Builds an AdShowClickEvent and stores timeMills as its break time. Apart from the event
     * class, it matches reportAdClick field for field.
     */
    public static void reportAdClose(OptAdInfoInner optAdInfo, String scene, OptAdInfoInner.WrappedInstance subAd, long timeMills) {
        if (optAdInfo == null) {
            return;
        }
        AdShowClickEvent event = new AdShowClickEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setSceneName(scene);
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBreakTime(timeMills);
        event.setBidType(optAdInfo.getBidType());

        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Needs no ad info and has no null checks. Both strings go unchanged into a
     * CustomerChannelEvent.
     */
    public static void reportLaunch(String mediaSource, String returnValue) {
        CustomerChannelEvent event = new CustomerChannelEvent();
        event.setMediaSource(mediaSource);
        event.setReturnValue(returnValue);
        EventDispatcher.dispatchEvent(event);
    }

    public static void onNetworkStatus(int type, boolean avaliable) {

    }

    /**
     * Sends an InitializeEvent whose status is 1 when authorized and 0 otherwise.
     */
    public static void reportConsent(boolean isAuthorized) {
        InitializeEvent event = new InitializeEvent();
        event.setInitializeStatus(isAuthorized ? 1 : 0);
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends a BannerFillRefreshEvent with the ad's ids and bid type but no scene.
     */
    public static void reportAdRequest(OptAdInfoInner optAdInfo, OptAdInfoInner.WrappedInstance subAd) {
        if (optAdInfo == null) {
            return;
        }

        BannerFillRefreshEvent event = new BannerFillRefreshEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());

        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }
        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Unlike the other ad events, the ad type here comes from getPlacementAdType, and no bid type
     * is set on this BannerShowRefreshEvent.
     */
    public static void reportPlacementRevenue(OptAdInfoInner optAdInfo, OptAdInfoInner.WrappedInstance subAd, String scene) {
        if (optAdInfo == null) {
            return;
        }

        BannerShowRefreshEvent event = new BannerShowRefreshEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getPlacementAdType());
        event.setSceneName(scene);
        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }

        double ecpm = optAdInfo.getReportEcpm();
        String currency = optAdInfo.getRealCurrency();
        int precision = optAdInfo.getRealPrecision();
        event.setRevenue(new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue());
        event.setCurrency(currency);
        event.setPrecision(precision);

        EventDispatcher.dispatchEvent(event);
    }

    public static void onAdInfoStart(OptAdInfoInner optAdInfo) {

    }

    /**
     * Sends an EnquiryPriceResultEvent. startTimeMills is stored as the request time, and status
     * as 1 or 0.
     */
    public static void reportAdFill(OptAdInfoInner optAdInfo, long startTimeMills, boolean status) {
        if (optAdInfo == null) {
            return;
        }

        EnquiryPriceResultEvent event = new EnquiryPriceResultEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());
        // A failed fill reports an eCPM of 0.0 rather than whatever the ad info holds.
        if (status) {
            event.setEcpm(optAdInfo.getReportEcpm());
        } else {
            event.setEcpm(0.0);
        }
        event.setRequestTime(startTimeMills);
        event.setStatus(status ? 1 : 0);

        EventDispatcher.dispatchEvent(event);
    }

    /**
     * Sends an EnquiryPriceWinEvent carrying only the ad's instance, network, ad type and bid
     * type.
     */
    public static void reportAdDestroy(OptAdInfoInner optAdInfo) {
        if (optAdInfo == null) {
            return;
        }
        EnquiryPriceWinEvent event = new EnquiryPriceWinEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());

        EventDispatcher.dispatchEvent(event);
    }

    public static void onAdInfoEnd(OptAdInfoInner optAdInfo) {

    }

    public static void onBiddingResult(long timeLimit, String placementId, String shortRequestId, OptAdInfoInner optAdInfo, LimitReason reason, int status) {

    }

    /**
     * The long parameter named status is written as the request time. The boolean named timeMills
     * becomes status 1 when true and 0 when false.
     */
    public static void reportAdRender(OptAdInfoInner optAdInfo, long status, OptAdInfoInner.WrappedInstance subAd, boolean timeMills) {
        if (optAdInfo == null) {
            return;
        }

        InstanceRequestStatusEvent event = new InstanceRequestStatusEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setBidType(optAdInfo.getBidType());
        event.setRequestTime(status);
        event.setStatus(timeMills ? 1 : 0);
        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }

        EventDispatcher.dispatchEvent(event);
    }

    public static void onWaterfallResult(long timeLimit, String placementId, String shortRequestId, OptAdInfoInner originInfo, UUID reportId,
                                         OptAdInfoInner revenueInfo, int status) {

    }

    public static void onAdFailed(long timeLimit, String placementId, String shortRequestId, int status, UUID requestId, @Nullable OptAdInfoInner optAdInfo, String errorMsg, boolean isBid) {

    }

    /**
     * Sends a PingBackEvent. The placementId goes into the scene field and the reportId into the
     * request id, and no bid type is set.
     */
    public static void reportAdBid(OptAdInfoInner optAdInfo, String placementId, String reportId, double costlctRevenue, boolean once, OptAdInfoInner.WrappedInstance subAd) {
        if (optAdInfo == null) {
            return;
        }
        // Revenue of zero, a negative amount, or anything at or below 1e-10 ends the call without
        // sending.
        if (costlctRevenue <= 1e-10) {
            return;
        }

        PingBackEvent event = new PingBackEvent();
        event.copyFrom(optAdInfo.getAdExtraInfo());
        event.setInstanceId(optAdInfo.getInstanceId());
        event.setAdnId(optAdInfo.getPlatformId());
        event.setAdType(optAdInfo.getAdType());
        event.setSceneName(placementId);
        event.setRequestId(reportId);
        if (subAd != null) {
            event.setSubAdnId(subAd.getAdnId());
            event.setSubInstanceId(subAd.getInstanceId());
        }

        // When once is true, the dynamic floor price is set to 1. Otherwise that field is left
        // untouched.
        if (once) {
            event.setDynamicFloorPrice(1);
        }
        // Uses the same per-mille conversion as the show result. For example, 1.2 becomes 0.0012.
        event.setRevenue(new BigDecimal(costlctRevenue).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue());

        EventDispatcher.dispatchEvent(event);
    }

    public static void onTrackingError(String eventName, int status, String errorMsg) {

    }

    public static void onTrackingResult(String eventName, int status, String msg, boolean valid) {

    }

    public static void onCacheLoaded(String placementId, TaskRecord config, String requestId, LongSparseArray<BidInfo> optAdInfos, long time) {

    }

    /**
     * Maps its arguments onto a SessionEvent: type as type, the event string as session id, and
     * time as session duration.
     */
    public static void reportNetworkError(int type, String event, long time) {
        SessionEvent e = new SessionEvent();
        e.setType(type);
        e.setSessionId(event);
        e.setSessionDuration(time);
        EventDispatcher.dispatchEvent(e);
    }

    /**
     * Reports how many ads are cached for a placement and type at the moment a show is considered.
     * The event also carries the placement rule, the AB group, and the first cached ad's extra
     * info when there is one.
     */
    public static void reportShouldShow(String placementId, String scene, int adType) {
        AdLog.d("interface", "[" + placementId + "] \u8c03\u7528ShouldShow\uff0c\u573a\u666fId\uff1a" + scene + " \u7c7b\u578b\uff1a" + adType);

        // Any failure in the config, rule or cache lookups is printed and swallowed. The caller
        // never sees it, and no event is sent.
        try {
            SdkInitializer sdkInit = SdkInitializer.getInstance();
            if (!sdkInit.isReady()) {
                // 模块未初始化
                return;
            }

            // 确保有效的上下文
            AdConfigHolder adConfig = AdConfigManager.getInstance().getAdConfig();
            Context context = AdConfig2.getInstance().getContext();
            if (adConfig == null || context == null) {
                return;
            }

            // 广告策略: the rule matching the network, as the loaders find it
            AdPlacementData.AdPlacementRule rule = adConfig.findRule(placementId, NetworkHelper.getNetworkType(context));
            // When no rule matches the placement and network, size and time stay at the TaskRecord
            // defaults. Level, description and group are always set.
            TaskRecord taskRecord = new TaskRecord();
            if (rule != null) {
                taskRecord.setSize(rule.getRuleId());
                taskRecord.setTime(rule.getAbtId());
            }
            taskRecord.setLevel(adType);
            taskRecord.setDesc(placementId);
            // The AB group from the ad config is stored in the count field of the record.
            taskRecord.setCount(adConfig.getAbtGroup());

            ShouldShowEvent event = new ShouldShowEvent();
            // 广告策略
            event.copyFrom(taskRecord);
            event.setSceneName(scene);
            // Stays 0 when the ad type has no cache or its list is null.
            int cacheSize = 0;
            List list = null;
            // Maps the ad type to its cache: 5 splash, 3 native, 1 and 8 banner, 2 interstitial, 4
            // reward, 6 reward interstitial, 7 mixed banner/native. Any other type leaves list
            // null, and the cache size is reported as 0.
            switch (adType) {
                case 5: {
                    // Each branch calls removeUnavailableAds on its cache before reading the
                    // placement's list, so the size reported reflects the list after that call.
                    SplashCacheManager.getInstance().removeUnavailableAds();
                    list = SplashCacheManager.getInstance().getOrCreateAdList(placementId);
                }
                break;
                case 3: {
                    FitNotifyManager.getInstance().removeUnavailableAds();
                    list = FitNotifyManager.getInstance().getOrCreateAdList(placementId);
                }
                break;

                case 1:
                case 8: {
                    BannerCache.getInstance().removeUnavailableAds();
                    list = BannerCache.getInstance().getOrCreateAdList(placementId);
                }
                break;
                case 2: {
                    AdManager.getInstance().removeUnavailableAds();
                    list = AdManager.getInstance().getOrCreateAdList(placementId);
                }
                break;
                case 4: {
                    RewardCacheManager.getInstance().removeUnavailableAds();
                    list = RewardCacheManager.getInstance().getOrCreateAdList(placementId);
                }
                break;
                case 6: {
                    RewardedInterstitialCacheManager.getInstance().removeUnavailableAds();
                    list = RewardedInterstitialCacheManager.getInstance().getOrCreateAdList(placementId);
                }
                break;
                case 7: {
                    OptMixBannerNative.CACHE.removeUnavailableAds();
                    list = OptMixBannerNative.CACHE.getOrCreateAdList(placementId);
                }
            }
            if (list != null) {
                cacheSize = list.size();
                // Only the first entry is inspected, and only when it is an AdCache with ad info.
                // Its extra info is copied after the TaskRecord, so wherever both copies write a
                // field, the cached ad's value stays.
                if (!list.isEmpty() && list.get(0) instanceof AdCache) {
                    AdCache first = (AdCache) list.get(0);
                    if (first != null) {
                        OptAdInfoInner optAdInfoInner = first.getAdInfo();
                        if (optAdInfoInner != null) {
                            event.copyFrom(optAdInfoInner.getAdExtraInfo());
                        }
                    }
                }
            }
            // An empty list reports 0 and adds no ad extra info.
            event.setCacheSize(cacheSize);
            EventDispatcher.dispatchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPlacementRuleChanged(TaskRecord config) {

    }

    public static void onSdkInit(Context mContext) {

    }

}

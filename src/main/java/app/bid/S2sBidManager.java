/*
 * Runs a server-to-server bid round for one placement and returns the outcome as a map from
 * instance id to BidInfo. requestBids checks its input and calls buildBidRequest, which turns
 * eligible ad infos plus device metadata into an AdBidReq. It sends that request through
 * RequestExecutor, and on success wraps each returned bid in a BidInfo whose BidOutcomeListener
 * later sends win, billing or loss tracking URLs. Device values (screen size, bundle, carrier,
 * MCC/MNC) are cached lazily in fields of the shared INSTANCE, guarded by its monitor. The
 * callback gets null when nothing was sent, an empty array when the request fails, and a possibly
 * empty array on success.
 */
package app.bid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LongSparseArray;

import ads.api.ApiClient;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.bid.bean.BidS2SBidResponse;
import com.jalvator.ads.bid.bean.BidS2SResultDataResponse;
import com.jalvator.ads.bid.bean.BidS2SResultResponse;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optUtils.AdIdUtil;
import ads.net.RequestError;
import ads.net.RequestCallback;
import ads.net.RequestExecutor;
import io.reactivex.Observable;
import model.TaskRecord;
import ads.helper.NetworkHelper;
import platform.AdAdapterConfig;
import show.AdPlatformFactory;
import factory.AdPlatformLookup;
import ads.report.AdReporter;
import report.TrackingUrlSender;
import utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class S2sBidManager {
    /**
     * Shared singleton returned by getInstance, so every caller sees the same cached device fields
     * below.
     */
    public static final S2sBidManager INSTANCE = new S2sBidManager();
    /**
     * Cached screen dimensions; zero or less counts as unset, so the getters ask AdUtils again on
     * the next call.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Lazily cached strings; a null or empty value triggers a fresh lookup on the next getter
     * call, so an empty answer from the system is queried again each time.
     */
    public String bundleId;
    public String carrierName;
    public String mccmnc;

    /**
     * Requests server-to-server bids for a placement.
     * @param context context
     * @param adPlacementRule placement rule of the request
     * @param adInfoInnerList all ad infos of the rule
     * @param bidCallback result callback
     */
    public void requestBids(final Context context, final AdPlacementData.AdPlacementRule adPlacementRule, final List<OptAdInfoInner> adInfoInnerList, final BidCallback bidCallback) {
        // Any of these conditions sends null to the callback without a network call. The placement
        // desc must be non-empty because it becomes both the placementKey of each bid and the
        // placementId of the metadata.
        if (adPlacementRule == null
                || TextUtils.isEmpty(adPlacementRule.getAdExtraInfo().getDesc())
                || adInfoInnerList == null
                || adInfoInnerList.isEmpty()) {
            if (bidCallback != null) {
                bidCallback.onResult(null);
            }
            return;
        }

        // The first ad info's extra info serves as the task record for reporting; it stays null if
        // that first entry is null.
        final TaskRecord taskRecord;
        if (adInfoInnerList != null && adInfoInnerList.size() > 0) {
            OptAdInfoInner base = adInfoInnerList.get(0);
            if (base != null) {
                taskRecord = base.getAdExtraInfo();
            } else {
                taskRecord = null;
            }
        } else {
            taskRecord = null;
        }

        // buildBidRequest can drop every info, for a bid type other than 1 or a missing buyer uid;
        // its bid list is then empty and the callback again gets null.
        final AdBidReq adBidReq = buildBidRequest(context, adPlacementRule, adInfoInnerList);
        if (adBidReq == null || adBidReq.getBids().isEmpty()) {
            AdLog.d("bid", "[s2s] bid请求包体为空");
            if (bidCallback != null) {
                bidCallback.onResult(null);
            }
            return;
        }

        // Start time for the latency that is passed to AdReporter on success.
        final long startTime = System.currentTimeMillis();
        AdLog.d("bid", "[s2s] bid开始请求");

        // Deferred: a missing or bad ad URL fails the request (onFailure) instead of throwing here.
        RequestExecutor.execute(Observable.defer(() -> ApiClient.getInstance().getConfigApi().bid(adBidReq)), null, new RequestCallback<BidResponse>() {
            @Override
            public void onSuccess(BidResponse s2sBidResponse) {
                AdLog.d("bid", "[s2s] bid请求成功");
                if (bidCallback != null) {
                    // Keyed by instance id; if two results share an instance id, the later BidInfo
                    // overwrites the earlier one.
                    LongSparseArray<BidInfo> bidInfoArray = new LongSparseArray<>();

                    // response -> bidInfo -> callback
                    if (s2sBidResponse != null && s2sBidResponse.getData() != null && s2sBidResponse.getData().getResults() != null) {
                        List<BidS2SResultResponse> bidS2SResultResponses = s2sBidResponse.getData().getResults();
                        // Results without data or without a bid are skipped, so instances that
                        // returned no bid are simply absent from the array.
                        for (BidS2SResultResponse resultResponse : bidS2SResultResponses) {
                            BidInfo bidInfo;
                            if (resultResponse.getData() != null) {
                                BidS2SResultDataResponse dataResponse = resultResponse.getData();
                                if (dataResponse != null) {
                                    String cur = dataResponse.getCur();
                                    if (dataResponse.getBid() != null) {
                                        final BidS2SBidResponse bidResponse = dataResponse.getBid();
                                        // The listener captures this bid's nUrl, bUrl and lUrl;
                                        // whoever holds the BidInfo calls onWin or onLose after
                                        // the auction to send the matching tracking URLs.
                                        bidInfo = new BidInfo(bidResponse.getPrice(), cur, bidResponse.getPayload(), new BidOutcomeListener() {
                                            @Override
                                            public void onWin(OptAdInfoInner blockAdInfo, OptAdInfoInner secondAdInfo) {
                                                String winnerUrl = bidResponse.getnUrl();
                                                String bURL = bidResponse.getbUrl();
                                                // With no blockAdInfo, or no factory for its
                                                // platform, the win and billing URLs are sent
                                                // unchanged. Otherwise the factory rewrites each URL
                                                // using blockAdInfo's real eCPM, and a rewrite that
                                                // comes back empty is not sent.
                                                if (blockAdInfo == null) {
                                                    if (!TextUtils.isEmpty(winnerUrl)) {
                                                        TrackingUrlSender.send(winnerUrl);
                                                    }
                                                    if (!TextUtils.isEmpty(bURL)) {
                                                        TrackingUrlSender.send(bURL);
                                                    }
                                                } else {
                                                    AdPlatformFactory winPlatform = AdPlatformLookup.getFactory(blockAdInfo.getPlatformId());
                                                    if (winPlatform == null) {
                                                        if (!TextUtils.isEmpty(winnerUrl)) {
                                                            TrackingUrlSender.send(winnerUrl);
                                                        }
                                                        if (!TextUtils.isEmpty(bURL)) {
                                                            TrackingUrlSender.send(bURL);
                                                        }
                                                    } else {
                                                        if (!TextUtils.isEmpty(winnerUrl)) {
                                                            String actualWinnerUrl = winPlatform.buildWinUrl(winnerUrl, blockAdInfo, blockAdInfo.getRealEcpm());
                                                            if (!TextUtils.isEmpty(actualWinnerUrl)) {
                                                                TrackingUrlSender.send(actualWinnerUrl);
                                                            }
                                                        }
                                                        if (!TextUtils.isEmpty(bURL)) {
                                                            String actualBURL = winPlatform.buildBillingUrl(bURL, blockAdInfo, blockAdInfo.getRealEcpm());
                                                            if (!TextUtils.isEmpty(actualBURL)) {
                                                                TrackingUrlSender.send(actualBURL);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLose(OptAdInfoInner blockAdInfo, OptAdInfoInner secondAdInfo, BidFailReason failReason) {
                                                // Without a loss URL there is nothing to report, so
                                                // this returns before any platform lookup.
                                                if (TextUtils.isEmpty(bidResponse.getlUrl())) {
                                                    return;
                                                }
                                                if (blockAdInfo == null) {
                                                    TrackingUrlSender.send(bidResponse.getlUrl());
                                                } else {
                                                    AdPlatformFactory winPlatform = AdPlatformLookup.getFactory(blockAdInfo.getPlatformId());
                                                    if (winPlatform == null) {
                                                        TrackingUrlSender.send(bidResponse.getlUrl());
                                                    } else {
                                                        // without a second ad the price falls back to the winner's eCPM plus 0.2
                                                        double winPrice = blockAdInfo.getRealEcpm() + 0.2;
                                                        // Example: blockAdInfo at eCPM 1.5 with no second
                                                        // info gives a loss price of 1.7; with a second info
                                                        // at 1.2 the price is 1.2 and the 0.2 bump goes
                                                        // unused.
                                                        double secondPrice = secondAdInfo != null ? secondAdInfo.getRealEcpm() : winPrice;
                                                        String actualLURL = winPlatform.buildLossUrl(bidResponse.getlUrl(), blockAdInfo, secondPrice, failReason);
                                                        if (!TextUtils.isEmpty(actualLURL)) {
                                                            TrackingUrlSender.send(actualLURL);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                        bidInfoArray.put(resultResponse.getInstanceId(), bidInfo);
                                    }
                                }
                            }
                        }
                    }
                    // Reporting and the callback both sit inside the bidCallback null check, so
                    // with no callback nothing is reported either.
                    AdReporter.onCacheLoaded(adPlacementRule.getAdExtraInfo().getDesc(), taskRecord, adBidReq.toString(), bidInfoArray, System.currentTimeMillis() - startTime);
                    bidCallback.onResult(bidInfoArray);
                }

            }

            @Override
            public void onFailure(RequestError rsp) {
                // A failure yields an empty array rather than null, so callers can tell a failed
                // request from one that was never sent.
                AdLog.d("bid", "[s2s] bid请求异常：" + rsp.getMessage());
                if (bidCallback != null) {
                    LongSparseArray<BidInfo> bidInfoArray = new LongSparseArray<>();
                    bidCallback.onResult(bidInfoArray);
                }
            }
        });
    }

    /**
     * Builds one BidData per eligible ad info and fills the shared metadata. Example: from three
     * infos, where one has bidType 0 and one's adapter gives no buyer uid, a single BidData
     * results. When none qualify, the request comes back with an empty bid list and unset
     * metadata.
     */
    public final AdBidReq buildBidRequest(Context context, AdPlacementData.AdPlacementRule adPlacementRule, List<OptAdInfoInner> adInfoInnerList) {
        if (adInfoInnerList == null || adInfoInnerList.isEmpty()) {
            return null;
        }
        boolean hasAdmob = false;
        boolean hasTestChannel = false;

        AdBidReq adBidReq = new AdBidReq();
        List<AdBidReq.BidData> bidDataList = new ArrayList<>();
        AdBidReq.Metadata metadata = new AdBidReq.Metadata();
        adBidReq.setBids(bidDataList);
        adBidReq.setMetadata(metadata);

        for (OptAdInfoInner adInfoInner : adInfoInnerList) {
            if (adInfoInner.getBidType() != 1) {
                continue;
            }
            // Set before the buyer-uid check, so a platform-4 info that is later skipped for
            // lacking a buyer uid still forces the test flag to 0.
            if (adInfoInner.getPlatformId() == 4) {
                hasAdmob = true;
            }

            if (AdUtils.isTestMode(adInfoInner.getPlatformId())) {
                hasTestChannel = true;
            }

            // The buyer uid comes from the platform's adapter config; a missing factory, config or
            // uid skips this info.
            AdPlatformFactory platformFactory = AdPlatformLookup.getFactory(adInfoInner.getPlatformId());
            AdAdapterConfig adAdapterConfig = platformFactory != null ? platformFactory.getAdapterConfig() : null;
            String buyerUid = adAdapterConfig != null ? adAdapterConfig.getBuyerUid(context) : null;
            if (TextUtils.isEmpty(buyerUid)) {
                continue;
            }

            AdBidReq.BidData bidData = new AdBidReq.BidData();
            bidData.setBuyerUid(buyerUid);
            bidData.setInstanceId(adInfoInner.getInstanceId());
            bidData.setPlacementKey(adPlacementRule.getAdExtraInfo().getDesc());
            // The size depends only on the ad type; any type other than 1, 3 or 8 gets 768x1024.
            switch (adInfoInner.getAdType()) {
                case 1:
                    bidData.setWidth(320);
                    bidData.setHeight(50);
                    break;
                case 3:
                    bidData.setWidth(1200);
                    bidData.setHeight(627);
                    break;
                case 8:
                    bidData.setWidth(300);
                    bidData.setHeight(250);
                    break;
                default:
                    bidData.setWidth(768);
                    bidData.setHeight(1024);
                    break;
            }
            bidDataList.add(bidData);
        }
        if (bidDataList.size() <= 0) {
            return adBidReq;
        }

        // Test is 1 only in test mode or with a test channel, and only when no info is AdMob's
        // (platform 4). Such an info forces 0.
        if (AdUtils.isTestMode() || hasTestChannel) {
            // Example: test mode on with a test channel and one platform-4 info still sends test
            // 0.
            if (hasAdmob) {
                metadata.setTest(0);
            } else {
                metadata.setTest(1);
            }
        } else {
            metadata.setTest(0);
        }
        // Device fields are read through the cached getters, so after one non-empty lookup the
        // screen size, bundle, carrier and MCC/MNC come from fields instead of system calls.
        metadata.setIfa(getAdId(context));
        metadata.setMake(Build.BRAND);
        metadata.setModel(Build.MODEL);
        metadata.setW(getScreenWidth());
        metadata.setH(getScreenHeight());
        metadata.setAppv(AdUtils.getAppVersion(context));
        metadata.setOsv(Build.VERSION.RELEASE);
        metadata.setApiLevel(Build.VERSION.SDK_INT);
        metadata.setBundle(getBundleId(context));
        metadata.setCarrier(getCarrierName(context));
        metadata.setMccmnc(getMccmnc(context));
        metadata.setConnectiontype(getConnectionType(context));
        metadata.setCoppa(0);
        metadata.setPlacementId(adPlacementRule.getAdExtraInfo().getDesc());
        metadata.setRuleId(adPlacementRule.getRuleId());
        metadata.setAbtId(adPlacementRule.getAbtId());
        return adBidReq;
    }

    /**
     * Reads the operator's MCC/MNC from TelephonyManager and caches it; synchronized so concurrent
     * request builds share one lookup.
     */
    public final synchronized String getMccmnc(Context context) {
        if (TextUtils.isEmpty(mccmnc)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mccmnc = telephonyManager.getNetworkOperator();
        }
        return mccmnc;
    }

    /**
     * Same lazy caching as getMccmnc, using the operator name.
     */
    public final synchronized String getCarrierName(Context context) {
        if (TextUtils.isEmpty(carrierName)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = telephonyManager.getNetworkOperatorName();
        }
        return carrierName;
    }

    /**
     * Caches the package name of the given context on first use.
     */
    public final synchronized String getBundleId(Context context) {
        if (TextUtils.isEmpty(bundleId)) {
            bundleId = context.getPackageName();
        }
        return bundleId;
    }

    /**
     * A non-positive cached value counts as unset, so a zero from AdUtils is fetched again on the
     * next call.
     */
    public final synchronized int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = AdUtils.getScreenHeight();
        }
        return screenHeight;
    }

    public final synchronized int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = AdUtils.getScreenWidth();
        }
        return screenWidth;
    }

    public static S2sBidManager getInstance() {
        return INSTANCE;
    }

    /**
     * Maps the NetworkHelper type to the string code sent as connectiontype; any type not listed
     * maps to "0". It is not cached, so each request reflects the current network.
     */
    public static String getConnectionType(Context context) {
        switch (NetworkHelper.getType(context)) {
            case NETWORK_ETHERNET:
                return "1";
            case NETWORK_WIFI:
                return "2";
            case NETWORK_2G:
                return "4";
            case NETWORK_3G:
                return "5";
            case NETWORK_4G:
                return "6";
            case NETWORK_5G:
                return "7";
            default:
                return "0";
        }
    }

    /**
     * Delegates to AdIdUtil on every call; unlike the other device getters, nothing is cached
     * here.
     */
    public final synchronized String getAdId(Context context) {
        return AdIdUtil.getAdId();
    }

    /**
     * Receives null when no request was sent, an empty array on failure, and the bids keyed by
     * instance id on success.
     */
    public interface BidCallback {
        void onResult(LongSparseArray<BidInfo> bidInfoArray);
    }
}

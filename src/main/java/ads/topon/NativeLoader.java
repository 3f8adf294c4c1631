/*
 * Loads a TopOn native ad for one ad id and hands the loaded ad to NativeRenderer for display. It
 * reports load, bid, revenue, impression, click and close events through the inherited report
 * methods. loadWithParams builds the ATNative and its listeners and starts the request; bindView
 * takes the cached NativeAd, attaches event listeners and renders it. A per-ad-id record on the
 * ToponPlatform, found through AdPlatformRegistry, marks an ad as loaded but not yet shown. It is
 * added on a successful load and removed on bind, on pause, or when the cache is not ready at load
 * start, and a load that finds the record already present is reported as a failure.
 */
package ads.topon;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.core.AdPlatformRegistry;
import ads.platform.AdEventListenerExtended;
import ads.platform.AdPlatform;
import ads.platform.NativeAdapter;
import ads.sdk.AdConfig2;
import ad.params.AdPaid;
import app.bid.BidInfo;
import app.nativead.NativeAdView2;

public class NativeLoader extends NativeAdapter<ATNative> {
    public final String logTag = NativeLoader.class.getSimpleName();

    /**
     * Created by loadWithParams and cleared by load(); its ad status is what isAutoLoad and the
     * cache check before each request consult.
     */
    public ATNative atNative;
    /**
     * Taken from atNative only in bindView, so it stays null until a bind reaches that step.
     */
    public NativeAd nativeAd;

    /**
     * Overwritten by each loadWithParams call; the loaded-ad record helpers and all log lines use
     * this value, so they always act on the most recent id.
     */
    public String adId = "";
    /**
     * Mapped network id of the top ad, -1 until a load resolves one; a value below 0 routes
     * impression and click events to reportInit and reportShow instead of reportDuration and
     * reportClick.
     */
    public int networkFirmId = -1;

    /**
     * Marks adId as loaded on the ToponPlatform; does nothing if the registry entry under 26 is
     * missing or is another platform type.
     */
    public final void addLoadedAdRecord(){
        AdPlatformRegistry platformRegistry = AdPlatformRegistry.getInstance();
        AdPlatform platform = platformRegistry.getPlatform(26);
        if(platform instanceof ToponPlatform){
            ToponPlatform toponPlatform = (ToponPlatform) platform;
            toponPlatform.addLoadedAdId(adId);
        }
    }

    /**
     * Counterpart of addLoadedAdRecord, with the same registry lookup and the same silent no-op
     * when the entry is not a ToponPlatform.
     */
    public final void removeLoadedAdRecord(){
        AdPlatformRegistry platformRegistry = AdPlatformRegistry.getInstance();
        AdPlatform platform = platformRegistry.getPlatform(26);
        if(platform instanceof ToponPlatform){
            ToponPlatform toponPlatform = (ToponPlatform) platform;
            toponPlatform.removeLoadedAdId(adId);
        }
    }


    public NativeLoader(AdEventListenerExtended listener) {
        super(listener);
    }

    @Override
    public void load() {
        // Only drops the references to the loader and the ad, logging this as destroy; nothing is
        // requested here, and the next request needs loadWithParams.
        AdLog.d("third", "[Topon] [原生] 调用destroy");
        nativeAd = null;
        atNative = null;
    }

    @Override
    public boolean isAutoLoad() {
        // Returns false only when an ATNative exists and reports a ready ad; with no loader, no
        // status or no ready cache it returns true.
        return !(atNative != null && atNative.checkAdStatus() != null && atNative.checkAdStatus().isReady());
    }

    @Override
    public void loadWithParams(final String adId, Map<String, Object> params) {
        this.adId = adId;
        AdLog.d("third", "[Topon] [原生] 开始加载，adId：" + adId);
        Context context = AdConfig2.getInstance().getContext();
        // The callbacks read the atNative field, not the instance created on this line, so after
        // another loadWithParams they see the newer loader.
        atNative = new ATNative(context, adId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // ecpm stays 0 unless the mapped network id is 4, and revenue is reported before
                // the duplicate check, so even a load rejected below gets a reportRevenue call.
                double ecpm = 0;
                if (atNative != null && atNative.checkAdStatus()!=null && atNative.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo adInfo = atNative.checkAdStatus().getATTopAdInfo();
                    if (adInfo != null) {
                        networkFirmId = TopOnEcpmUtil.mapNetworkFirmId(adInfo.getNetworkFirmId());
                        if (networkFirmId == 4) {
                            ecpm = adInfo.getEcpm();
                        }
                    }
                }

                reportRevenue(ecpm);

                AdPlatformRegistry platformRegistry = AdPlatformRegistry.getInstance();
                AdPlatform platform = platformRegistry.getPlatform(26);
                if(!(platform instanceof ToponPlatform)) {
                    reportFailure(-2006, 0, "load interstitial exception, " +
                            "platformId = " + 26 + "error : adPlatform error " + "adId : " +adId);
                    return;
                }
                ToponPlatform toponPlatform = (ToponPlatform)platform;
                // A recorded id means an earlier load of the same adId is still cached and
                // unshown, since the check before makeAdRequest keeps the record only while that
                // ad is ready; loading twice without binding therefore ends here with -2009.
                if(toponPlatform.hasLoadedAdId(adId)){
                    reportFailure(-2009, 0, "load interstitial exception, " +
                            "platformId = " + 26 + "error : ad has loaded " + "adId : " + adId);
                    return;
                }

                // Second lookup of the top ad; the record is added only on this path, so a load
                // without ad info takes the -9999 branch and leaves no record.
                if (atNative != null && atNative.checkAdStatus()!=null && atNative.checkAdStatus().getATTopAdInfo() != null) {
                    addLoadedAdRecord();
                    ATAdInfo adInfo = atNative.checkAdStatus().getATTopAdInfo();
                    if (adInfo != null) {
                        networkFirmId = TopOnEcpmUtil.mapNetworkFirmId(adInfo.getNetworkFirmId());
                    }
                    reportEcpm(adInfo);
                    AdLog.d("third", "[Topon] [原生] 加载成功，adId：" + adId);
                    // Example: a mapped id of 4 goes to reportStatus(4), while the initial -1 or
                    // any other negative value goes to reportComplete.
                    if (networkFirmId > -1) {
                        reportStatus(networkFirmId);
                    } else {
                        reportComplete();
                    }
                } else {
                    AdLog.d("third", "[Topon] [原生] 加载失败，adId：" + adId + " code：" + -9999 + " message：" + "failedToReceiveAd");
                    reportFailure(-9999, 0, "failedToReceiveAd");
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Failures report zero revenue first, then -1001 with the network's code; a
                // non-numeric code such as "abc" keeps the default -100, and a null error keeps
                // the default code and message.
                reportRevenue(0);
                int code = -100;
                String message = "failedToReceiveAd";
                if (adError != null) {
                    String topCode = adError.getCode();
                    message = adError.getDesc();
                    try {
                        code = Integer.parseInt(topCode);
                    } catch (Exception e) {
                        //非数字错误码时保留默认值
                    }
                }
                AdLog.d("third", "[Topon] [原生] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                reportFailure(-1001, code, message);
            }
        });
        // Only bidding events for sources whose mapped network id is 4 are forwarded: a fill
        // passes its ecpm to reportBid and a failure calls reportErrorCode, while other source
        // events are only logged or ignored.
        atNative.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceAttempt(ATAdInfo atAdInfo) {
            }

            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    AdLog.d("third", "[Topon] [原生] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                }
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    AdLog.d("third", "[Topon] [原生] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    // This local shadows the field, so bidding events never change networkFirmId.
                    int networkFirmId = TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                    if (networkFirmId == 4) {
                        reportBid(atAdInfo.getEcpm(), 4);
                    }
                }
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                if (atAdInfo != null) {
                    AdLog.d("third", "[Topon] [原生] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    int networkFirmId = TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                    if (networkFirmId == 4) {
                        reportErrorCode(4);
                    }
                }
            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
            }

            @Override
            public void onAdSourceLoadFail(final ATAdInfo atAdInfo, final AdError adError) {
            }
        });
        // Runs before the request so that a record left by an expired or consumed cache does not
        // make the coming onNativeAdLoaded reject the fresh ad as a duplicate.
        if (atNative.checkAdStatus()==null || !atNative.checkAdStatus().isReady()){//当前缓存不可用，要把它从已加载记录中去除。
            removeLoadedAdRecord();
        }
        atNative.makeAdRequest();
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean bindView(NativeAdView2 nativeAdView) {
        // The record is cleared before any check, so even a bind that returns false lets the same
        // adId load again.
        removeLoadedAdRecord();
        AdLog.d("third", "[Topon] [原生] 开始调用show，adId：" + adId);
        if (atNative != null) {
            // The ad is fetched from the loader at bind time; if atNative is null, a nativeAd kept
            // from an earlier bind is used instead.
            nativeAd = atNative.getNativeAd();
            if (nativeAd == null) {
                AdLog.d("third", "[Topon] [原生] 展示失败33 nativeAd 为空");
            }
        }
        if (nativeAd == null || nativeAdView == null) {
            AdLog.d("third", "[Topon] [原生] 展示失败3 nativeAd 为空");
            return false;
        }
        AdLog.d("third", "[Topon] [原生] 开始show，adId：" + adId);
        nativeAd.setNativeEventListener(new ATNativeEventExListener() {
            @Override
            public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean b) {
            }

            @Override
            public void onAdImpressed(final ATNativeAdView atNativeAdView, final ATAdInfo atAdInfo) {
                AdLog.d("third", "[Topon] [原生] show成功，adId：" + adId);
                // With a resolved network id the duration is reported for it, and only id 4 also
                // reports an impression built from the SDK's ad info; with no id, reportInit is
                // called instead.
                if (networkFirmId > -1) {
                    reportDuration(networkFirmId);
                    if(networkFirmId==4){
                        AdPaid bidResult = TopOnEcpmUtil.toBidResult(atAdInfo, 3);
                        reportImpression(bidResult);
                    }
                } else {
                    reportInit();
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                AdLog.d("third", "[Topon] [原生] 点击，adId：" + adId);
                if (networkFirmId > -1) {
                    reportClick(networkFirmId);
                } else {
                    reportShow();
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {}

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {}

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {}
        });

        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                reportClose();
            }
        });

        // bindView returns whatever the renderer returns, including false for an express ad or an
        // ad view without a parent ViewGroup.
        NativeRenderer renderer = new NativeRenderer(nativeAd);

        return renderer.renderNativeAd(nativeAdView);

    }

    /**
     * Skips a null info; otherwise forwards its ecpm to the inherited numeric reportEcpm.
     */
    public final void reportEcpm(ATAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        reportEcpm(adInfo.getEcpm());
    }

    @Override
    public void onPause() {
        // Pausing clears the loaded record, so a later load of the same adId is not rejected as a
        // duplicate.
        removeLoadedAdRecord();
    }

}

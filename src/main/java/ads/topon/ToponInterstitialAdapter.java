/*
 * Wraps a TopOn ATInterstitial as an InterstitialAdapter: loadWithParams creates the interstitial
 * and its listeners once and then calls load on it, and show displays it in the given activity
 * when it is ready. SDK callbacks become the base class's report calls, and the network id mapped
 * from the top ad, kept in networkId, picks the per-network report or the plain one. Loaded state
 * is shared through a set of ad ids on the platform registered under id 26: a successful load adds
 * adId, show and pause remove it, and a load whose id is already present is reported as failure
 * -2009. Clicks are counted per show, and once they pass the configured limits a Google or
 * Facebook ad activity on top is finished.
 */
package ads.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;
import ads.platform.AdEventListener;
import ads.platform.AdPlatform;
import ads.platform.InterstitialAdapter;
import ad.params.AdPaid;
import ads.sdk.AdConfig2;
import app.ads.ActivityTracker;
import app.bid.BidInfo;

/**
 * Topon插页
 */

public class ToponInterstitialAdapter extends InterstitialAdapter<ATInterstitial> {
    public final String tag = ToponInterstitialAdapter.class.getSimpleName();
    /**
     * Created on the first loadWithParams and kept across later calls until load() clears it.
     */
    public ATInterstitial interstitial;
    public String adId = "";
    /**
     * Network id mapped from the top ad on load; it stays -1 until a load succeeds, and any value
     * above -1 selects the per-network click and show reports.
     */
    public int networkId = -1;
    /**
     * Clicks since the last show(), compared against the AdMob and Meta click limits from
     * SdkConfigManager.
     */
    public int clickCount = 0;

    public ToponInterstitialAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void load() {
        // Only drops the reference, so the next loadWithParams builds a new ATInterstitial with
        // fresh listeners.
        interstitial = null;
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> params) {
        this.adId = adId;
        AdLog.d("third", "[Topon] [插页] 开始加载，adId：" + adId);

        Context context = AdConfig2.getInstance().getContext();
        // Listeners are attached only when the object is created. On later calls with an existing
        // interstitial, only the loaded mark is cleared, and those listeners keep logging the adId
        // parameter of the call that created them, while the loaded-set checks read the adId
        // field.
        if (interstitial == null) {
            interstitial = new ATInterstitial(context, adId);
            // A new object that is not ready yet clears any stale mark for this adId, so the
            // coming load callback is not taken for a duplicate.
            if (!interstitial.isAdReady()) {
                unmarkLoaded();
            }
            interstitial.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

                }

                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        AdLog.d("third", "[Topon] [插页] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                    }
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        AdLog.d("third", "[Topon] [插页] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        // 只上报映射为 4 的渠道的竞价成功
                        if (TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == 4) {
                            // The source's eCPM is reported as the bid, together with network id
                            // 4.
                            reportBid(atAdInfo.getEcpm(), 4);
                        }
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    if (atAdInfo != null) {
                        AdLog.d("third", "[Topon] [插页] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        // 只上报映射为 4 的渠道的竞价错误
                        if (TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == 4) {
                            reportErrorCode(4);
                        }
                    }
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {

                }
            });
            interstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // Price is 0 unless the top ad maps to network 4; revenue is reported before
                    // the platform checks, so a load that is then rejected still reports it.
                    double price = 0d;
                    // 加载成功
                    if (interstitial != null && interstitial.checkAdStatus() != null && interstitial.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo atTopAdInfo = interstitial.checkAdStatus().getATTopAdInfo();
                        if (atTopAdInfo != null) {
                            networkId = TopOnEcpmUtil.mapNetworkFirmId(atTopAdInfo.getNetworkFirmId());
                            if (networkId == 4) {
                                price = atTopAdInfo.getEcpm();
                            }
                        }
                    }
                    reportRevenue(price);
                    // Without a ToponPlatform at id 26 there is no shared set to consult, and the
                    // load ends as failure -2006.
                    AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
                    if (!(adPlatform instanceof ToponPlatform)) {
                        reportFailure(-2006, 0, "load interstitial exception, platformId = 26error : adPlatform error adId : " + adId);
                        return;
                    }
                    // The explicit outer this reads the current adId field rather than the adId
                    // parameter captured by this listener.
                    if (!((ToponPlatform) adPlatform).hasLoadedAdId(ToponInterstitialAdapter.this.adId)) {
                        // 加载成功
                        if (interstitial != null && interstitial.checkAdStatus() != null && interstitial.checkAdStatus().getATTopAdInfo() != null) {
                            // Marked before the reports, so a repeated load callback for the same
                            // adId takes the -2009 branch.
                            markLoaded();
                            ATAdInfo atTopAdInfo = interstitial.checkAdStatus().getATTopAdInfo();
                            if (atTopAdInfo != null) {
                                networkId = TopOnEcpmUtil.mapNetworkFirmId(atTopAdInfo.getNetworkFirmId());
                            }
                            reportAdInfo(atTopAdInfo);
                            AdLog.d("third", "[Topon] [插页] 加载成功，adId：" + adId);
                            // A mapped network id goes into reportStatus; otherwise reportComplete
                            // is used.
                            if (networkId > -1) {
                                reportStatus(networkId);
                            } else {
                                reportComplete();
                            }
                        } else {
                            AdLog.d("third", "[Topon] [插页] 加载失败，adId：" + adId + " code：-9999 message：failedToReceiveAd");
                            reportFailure(-9999, 0, "failedToReceiveAd");

                        }
                    } else {
                        // 提示广告已经加载过了
                        reportFailure(-2009, 0, "load interstitial exception, platformId = 26error : ad has loaded adId : " + adId);
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    double price = 0.0d;
                    reportRevenue(price);
                    // The defaults stay when adError is null or its code is not an integer:
                    // Integer.parseInt on null or "timeout" throws and leaves -100, while "3003"
                    // gives 3003.
                    int errorCode = -100;
                    String message = "failedToReceiveAd";
                    if (adError != null) {
                        String LocalErrorCode = adError.getCode();
                        message = adError.getDesc();
                        // 尝试转换 LocalErrorCode 为 int
                        try {
                            errorCode = Integer.parseInt(LocalErrorCode);
                        } catch (Exception ignore) {
                        }
                    }
                    AdLog.d("third", "[Topon] [插页] 加载失败，adId：" + adId + " code：" + errorCode + " message：" + message);
                    // The fixed code -1001 goes first and the parsed SDK code second.
                    reportFailure(-1001, errorCode, message);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [插页] 点击，adId：" + adId);
                    // Before a successful load networkId is -1, so reportShow is called instead of
                    // the per-network click report.
                    if (networkId > -1) {
                        reportClick(networkId);
                    } else {
                        reportShow();
                    }
                    // With an AdMob limit of 2, for example, the second click after a show
                    // finishes a Google AdActivity on top, and a limit of 0 or less turns the
                    // check off. The Meta limit works the same way against the same counter, so
                    // both checks can fire on one click.
                    clickCount++;
                    int googleClickLimit = SdkConfigManager.getInstance().getAdmobClickLimit();
                    if (googleClickLimit > 0 && clickCount >= googleClickLimit) {
                        finishGoogleAdActivity();
                    }
                    int metaClickLimit = SdkConfigManager.getInstance().getMetaClickLimit();
                    // 处理meta点击
                    if (metaClickLimit > 0 && clickCount >= metaClickLimit) {
                        finishFacebookAdActivity();
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [插页] show成功，adId：" + adId);
                    // Only network 4 also builds an AdPaid from the shown ad with type 2 and
                    // reports it as an impression.
                    if (networkId > -1) {
                        reportDuration(networkId);
                        if (networkId == 4) {
                            AdPaid bidResult = TopOnEcpmUtil.toBidResult(atAdInfo, 2);
                            reportImpression(bidResult);
                        }
                    } else {
                        reportInit();
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [插页] 关闭，adId：" + adId);
                    reportClose();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // Video errors keep an empty default message and are sent through reportLoad
                    // with -4002 and the parsed code, or -100 when the code is missing or not
                    // numeric.
                    int errorCode = -100;
                    String message = "";
                    if (adError != null) {
                        message = adError.getDesc();
                        String LocalErrorCode = adError.getCode();
                        // 尝试转换 LocalErrorCode 为 int
                        try {
                            errorCode = Integer.parseInt(LocalErrorCode);
                        } catch (Exception ignore) {

                        }
                    }
                    AdLog.d("third", "[Topon] [插页] show失败，adId：" + adId + " code：" + errorCode + " message：" + message);
                    reportLoad(-4002, errorCode, message);
                }
            });
        } else if (!interstitial.isAdReady()) {
            unmarkLoaded();
        }
        interstitial.load();
    }

    @Override
    public boolean isReady() {
        return interstitial == null || !interstitial.isAdReady();
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // Clearing the mark and the click counter at show time lets the next load succeed and
        // restarts the click limits for this display.
        unmarkLoaded();
        AdLog.d("third", "[Topon] [插页] 开始调用show，adId：" + adId);
        clickCount = 0;
        // Returns false without showing when the ad is missing or not ready; the activity may be
        // null, as the annotation allows, and is passed to the SDK as it is.
        if (interstitial != null && interstitial.isAdReady()) {
            AdLog.d("third", "[Topon] [插页] 开始show，adId：" + adId);
            interstitial.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAutoLoad() {
        // Works only on the tracked top activity, not on any state of this adapter.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        // 顶层是三方广告的 Activity 时直接关闭
        if (activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity") || activity.getClass().getName().contains("com.facebook.ads") ||
                activity.getClass().getName().contains("com.mbridge.msdk") || activity.getClass().getName().contains("sg.bigo.ads.")) {
            // Finishes a matching third-party ad activity, reports a close and returns true; an
            // activity that is already finishing, or has another class name, gives false.
            if (!activity.isFinishing()) {
                activity.finish();
                reportClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // Pausing clears the mark too, so a later load of this adId can succeed.
        unmarkLoaded();
    }

    /**
     * Adds adId to the loaded set of the platform registered under 26, and does nothing if that
     * platform is not a ToponPlatform.
     */
    public final void markLoaded() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
        if (!(adPlatform instanceof ToponPlatform)) {
            return;
        }
        ((ToponPlatform) adPlatform).addLoadedAdId(adId);
    }

    /**
     * Removes adId from the same set, with the same no-op when the platform is not a
     * ToponPlatform.
     */
    public final void unmarkLoaded() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
        if (!(adPlatform instanceof ToponPlatform)) {
            return;
        }
        ((ToponPlatform) adPlatform).removeLoadedAdId(adId);
    }

    /**
     * Finishes the top activity only when its class name contains the Google AdActivity name and
     * it is not already finishing, then reports a close.
     */
    public final void finishGoogleAdActivity() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null && activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity") && !activity.isFinishing()) {
            activity.finish();
            reportClose();
        }
    }

    /**
     * Works like finishGoogleAdActivity for class names that contain the Facebook ads package.
     */
    public final void finishFacebookAdActivity() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity != null && activity.getClass().getName().contains("com.facebook.ads") && !activity.isFinishing()) {
            activity.finish();
            reportClose();
        }
    }

    /**
     * Reports the top ad's eCPM; a null info reports nothing.
     */
    public final void reportAdInfo(ATAdInfo atAdInfo) {
        if (atAdInfo == null) {
            return;
        }
        double ecpm = atAdInfo.getEcpm();
        reportEcpm(ecpm);
    }

}

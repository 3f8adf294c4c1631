/*
 * Loads and shows a TopOn rewarded video through ATRewardVideoAd and turns the SDK callbacks into
 * the report calls inherited from SplashAdapter. loadWithParams creates the ad object and attaches
 * its two listeners only when none exists, then starts a load on every call; load() drops the
 * object so that the next call builds a fresh one. networkId is set from the top ad info when a
 * load succeeds. When it is above -1 the adapter sends the network-specific reports; otherwise it
 * sends the generic ones. A set of loaded ad ids held by the platform-26 ToponPlatform marks which
 * ad ids hold a loaded ad, so a second load of the same id is rejected.
 */
package ads.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.core.AdPlatformRegistry;
import ads.platform.AdEventListener;
import ads.platform.AdPlatform;
import ads.platform.SplashAdapter;
import ads.sdk.AdConfig2;
import app.bid.BidInfo;
import ad.params.AdPaid;

public class TopOnRewardVideoAdapter extends SplashAdapter<ATRewardVideoAd> {
    public final String tag = TopOnRewardVideoAdapter.class.getSimpleName();
    public ATRewardVideoAd rewardVideoAd;
    public String adId = "";
    /**
     * Stays -1 until a load succeeds, then holds mapNetworkFirmId's result: 4, 30 or -1.
     */
    public int networkId = -1;

    public TopOnRewardVideoAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadWithParams(String adId, Map<String, Object> loadConfig) {
        // The listeners below capture the parameter from the call that created them, so their log
        // and failure texts use that id. Registration and the duplicate check at 240 read this
        // field instead.
        this.adId = adId;
        AdLog.d("third", "[Topon] [激励] 开始加载，adId：" + adId);
        Context context = AdConfig2.getInstance().getContext();
        // Listeners are attached only to a new object; a reused object keeps the listeners from
        // its first call.
        if (rewardVideoAd == null) {
            rewardVideoAd = new ATRewardVideoAd(context, this.adId);
            // A new object that isn't ready yet clears any earlier registration of this id.
            // Otherwise its own success would be rejected as a duplicate at 241.
            if (!rewardVideoAd.isAdReady()) {
                unregisterLoadedAdId();
            }
            // Only sources mapping to platform 4 are reported. A filled bid sends its ecpm through
            // reportBid, and a failed bid sends reportErrorCode(4); plain load attempts are
            // ignored.
            rewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    if (atAdInfo == null) {
                        return;
                    }
                    AdLog.d("third", "[Topon] [激励] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    if (atAdInfo == null) {
                        return;
                    }
                    AdLog.d("third", "[Topon] [激励] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    if (TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == 4) {
                        reportBid(atAdInfo.getEcpm(), 4);
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    if (atAdInfo == null) {
                        return;
                    }
                    AdLog.d("third", "[Topon] [激励] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    if (TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == 4) {
                        reportErrorCode(4);
                    }
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

                }
            });

            rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [激励] 获奖，adId：" + adId);
                    // Rewards report reportSize(1, networkId) once a network is known, and
                    // reportReward(1) otherwise.
                    if (networkId > -1) {
                        reportSize(1, networkId);
                    } else {
                        reportReward(1);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [激励] show成功，adId：" + adId);
                    if (networkId > -1) {
                        reportDuration(networkId);
                        if (networkId == 4) {
                            // toBidResult can return null here, for example when the extra map
                            // lacks a key, and that null is passed straight to reportImpression.
                            AdPaid adPaid = TopOnEcpmUtil.toBidResult(atAdInfo, 4);
                            reportImpression(adPaid);
                        }
                    } else {
                        reportInit();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    // The code falls back to -100 when there is no error or its code isn't
                    // numeric, and it is reported through reportLoad with -4002.
                    String message = "";
                    int code = -100;
                    if (adError != null) {
                        message = adError.getDesc(); // 错误信息
                        String codeString = adError.getCode();
                        try {
                            code = Integer.parseInt(codeString);
                        } catch (Exception ignore) {
                        }
                    }
                    AdLog.d("third", "[Topon] [激励] show失败，adId：" + adId + " code：" + code + " message：" + message);

                    reportLoad(-4002, code, message);
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [激励] 关闭，adId：" + adId);
                    reportClose();
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    // The ecpm stays 0 unless the top ad maps to platform 4. reportRevenue runs
                    // before the platform and duplicate checks, so it fires even when this load is
                    // then reported as failed.
                    double ecpm = 0d;
                    if (rewardVideoAd != null && rewardVideoAd.checkAdStatus() != null && rewardVideoAd.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo atAdInfo = rewardVideoAd.checkAdStatus().getATTopAdInfo();
                        if (atAdInfo != null) {
                            networkId = TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                            if (networkId == 4) {
                                ecpm = atAdInfo.getEcpm();
                            }
                        }
                    }
                    reportRevenue(ecpm);
                    AdPlatform item = AdPlatformRegistry.getInstance().getPlatform(26);
                    if (!(item instanceof ToponPlatform)) {
                        // The registry entry for 26 isn't a ToponPlatform, so no loaded-id set can
                        // be checked; this fails with -2006.
                        reportFailure(-2006, 0, "load interstitial exception, platformId = 26error : adPlatform error adId : " + adId);
                        return;
                    }

                    ToponPlatform toponPlatform = (ToponPlatform) item;
                    // The same ad id is already registered by a loaded ad, so this result is
                    // reported as -2009 and isn't registered again.
                    if (toponPlatform.hasLoadedAdId(TopOnRewardVideoAdapter.this.adId)) {
                        reportFailure(-2009, 0, "load interstitial exception, platformId = 26error : ad has loaded adId : " + adId);
                        return;
                    }
                    // Without top ad info there is nothing to show, so this counts as a failed
                    // load with -9999.
                    if (rewardVideoAd == null || rewardVideoAd.checkAdStatus() == null || rewardVideoAd.checkAdStatus().getATTopAdInfo() == null) {
                        AdLog.d("third", "[Topon] [激励] 加载失败，adId：" + adId + " code：" + -9999 + " message：" + "failedToReceiveAd");
                        reportFailure(-9999, 0, "failedToReceiveAd");
                        return;
                    }

                    // Registration comes before the success report, so any later load of the same
                    // id sees it at 240.
                    registerLoadedAdId();
                    ATAdInfo atAdInfo = rewardVideoAd.checkAdStatus().getATTopAdInfo();
                    if (atAdInfo != null) {
                        networkId = TopOnEcpmUtil.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                    }
                    // reportEcpm receives the top ad's ecpm for every network, unlike
                    // reportRevenue, which received it only for platform 4.
                    reportTopAdEcpm(atAdInfo);
                    AdLog.d("third", "[Topon] [激励] 加载成功，adId：" + adId);
                    // reportStatus is sent for a known network and reportComplete otherwise,
                    // mirroring the reward and click callbacks.
                    if (networkId > -1) {
                        reportStatus(networkId);
                    } else {
                        reportComplete();
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // Revenue is reported as 0 before the failure. The code falls back to -100,
                    // and the failure is reported as -1001.
                    reportRevenue(0d);
                    String message = "failedToReceiveAd";
                    int code = -100;
                    if (adError != null) {
                        String codeString = adError.getCode();
                        message = adError.getDesc();
                        try {
                            code = Integer.parseInt(codeString);
                        } catch (Exception ignore) {
                        }
                    }
                    AdLog.d("third", "[Topon] [激励] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                    reportFailure(-1001, code, message);
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    // Clicks report reportClick(networkId) once a network is known, and reportShow
                    // otherwise.
                    if (networkId > -1) {
                        reportClick(networkId);
                    } else {
                        reportShow();
                    }
                }
            });
        } else if (!rewardVideoAd.isAdReady()) {
            // An existing object that isn't ready releases its registration before reloading. A
            // ready one keeps its registration, yet load() is still called below.
            unregisterLoadedAdId();
        }
        rewardVideoAd.load();
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Topon] [激励] 开始show开始show，adId：" + adId);
        // The id is released before readiness is checked, so it is freed even when nothing is
        // shown and false is returned.
        unregisterLoadedAdId();
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            rewardVideoAd.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }

    @Override
    public void onPause() {
        // Pausing releases the id, so a later load of it isn't treated as a duplicate.
        unregisterLoadedAdId();
    }

    public final void registerLoadedAdId() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).addLoadedAdId(adId);
        }
    }

    public final void unregisterLoadedAdId() {
        AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(26);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public void load() {
        // Only drops the ad object; the next loadWithParams builds a new one with fresh listeners.
        rewardVideoAd = null;
    }

    @Override
    public boolean isAutoLoad() {
        // False only while a ready ad is held; with no object, or one not ready, it asks for a
        // load.
        if (rewardVideoAd != null) {
            return !rewardVideoAd.isAdReady();
        }
        return true;
    }

    /**
     * Null info sends nothing; otherwise the top ad's ecpm goes to reportEcpm.
     */
    public final void reportTopAdEcpm(ATAdInfo atAdInfo) {
        if (atAdInfo == null) {
            return;
        }
        reportEcpm(atAdInfo.getEcpm());
    }
}

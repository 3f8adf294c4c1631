/*
 * Drives a MAX rewarded ad for the app's ad framework. loadWithParams first checks that entry 20
 * in AdPlatformRegistry is a MaxPlatform and that the ad unit is not already recorded there as
 * loaded. It then creates the rewarded ad for the current Activity, attaches listeners that map
 * SDK events to report calls, and starts the load. A successful load records the ad unit id on the
 * platform. Hiding, a display failure or load() remove it again, so a loaded id blocks a second
 * load until it is released. show() plays the ad only when the SDK reports it ready.
 */
package ads.max;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jalvator.ads.adapter.max.MaxPlatform;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ad.params.AdPaid;
import ads.platform.AdEventListener;
import ads.platform.AdPlatform;
import ads.platform.SplashAdapter;
import ads.core.AdPlatformRegistry;
import ads.sdk.AdConfig2;
import app.ads.ActivityTracker;
import app.bid.BidInfo;

public class MaxRewardedAdapter extends SplashAdapter<MaxRewardedAd> {
    /**
     * Prefixed to the message reported when display fails.
     */
    public final String tag = MaxRewardedAdapter.class.getSimpleName();
    /**
     * Destroyed and cleared by load(); replaced on each loadWithParams that finds a current
     * Activity.
     */
    public MaxRewardedAd rewardedAd;
    /**
     * Set at the start of every loadWithParams, before any check, so later releases act on the
     * latest requested id even when that load was rejected.
     */
    public String adId = "";

    public MaxRewardedAdapter(AdEventListener eventListener) {
        super(eventListener);
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Max] [激励] 开始调用show，adId：" + adId);
        // Returns false when there is no ad or it has not finished loading, telling the caller
        // nothing was shown.
        if (null != rewardedAd && rewardedAd.isReady()) {
            AdLog.d("third", "[Max] [激励] 开始show，adId：" + adId);
            rewardedAd.showAd();
            return true;
        }
        return false;
    }

    public final void removeLoadedAdFromPlatform() {
        // Looked up by the numeric id 20; when that entry is missing or not a MaxPlatform nothing
        // is removed.
        AdPlatform iPlatform = AdPlatformRegistry.getInstance()
                .getPlatform(20);
        if (iPlatform instanceof MaxPlatform) {
            ((MaxPlatform) iPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public void load() {
        // The id is also cleared from the platform so a later loadWithParams for it is not
        // rejected with -2009.
        if (null != rewardedAd) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        removeLoadedAdFromPlatform();

        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        // A top ad Activity whose class name contains "com.applovin" is finished and a close is
        // reported; the isFinishing check keeps an Activity that is already closing from producing
        // a second close report.
        if (topAdActivity != null && topAdActivity.getClass().getName().contains("com.applovin")) {
            if (!topAdActivity.isFinishing()) {
                topAdActivity.finish();
                reportClose();
            }
        }
    }

    @Override
    public void loadWithParams(final String finalAdId, Map<String, Object> params) {
        adId = finalAdId;

        AdPlatform iPlatform = AdPlatformRegistry.getInstance()
                .getPlatform(20);
        // Fails with -2006 when registry entry 20 is not a MaxPlatform, so nothing is loaded.
        if (!(iPlatform instanceof MaxPlatform)) {
            reportFailure(-2006, 0, "load reward exception, platformId = 20" +
                    "error : adPlatform error adId : " + finalAdId);
            return;
        }

        MaxPlatform mMaxPlatform = (MaxPlatform) iPlatform;
        // An id recorded by an earlier onAdLoaded and not yet released fails with -2009 instead of
        // loading again.
        if (mMaxPlatform.hasLoadedAdId(finalAdId)) {
            reportFailure(-2009, 0, "load reward exception, platformId = 20" +
                    "error : ad has loaded adId : " + finalAdId);
            return;
        }

        AdLog.d("third", "[Max] [激励] 开始加载，adId：" + finalAdId);

        // Without a current Activity the method ends without loading or reporting, so the caller
        // gets neither completion nor failure.
        Activity activity = AdConfig2.getInstance().getActivity();
        if (activity != null) {
            rewardedAd = MaxRewardedAd.getInstance(finalAdId, activity);
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad != null) {
                        // Same per-mille conversion as elsewhere: 0.01 USD becomes 10.0.
                        AdPaid paid = new AdPaid(ad.getRevenue() * 1000.0, "USD", 1, "", 4, -1, "");
                        reportImpression(paid);
                        setBidInfo(paid);
                    }
                }
            });

            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    AdLog.d("third", "[Max] [激励] 获奖，adId：" + finalAdId);
                    // One reward is reported each time, whatever the amount in MaxReward.
                    reportReward(1);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // The id is recorded before completion is reported, so a reload request made
                    // during that report is already rejected as a duplicate.
                    mMaxPlatform.addLoadedAdId(finalAdId);
                    if (ad != null) {
                        reportEcpm(ad.getRevenue() * 1000.0);
                    }
                    AdLog.d("third", "[Max] [激励] 加载成功，adId：" + finalAdId);
                    reportComplete();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    if (maxError != null) {
                        int error = maxError.getCode();
                        AdLog.d("third", "[Max] [激励] 加载失败，adId：" + finalAdId + " code：" + error + " message：failedToReceiveAd");
                        reportFailure(-1001, error, "failedToReceiveAd");
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Display success is reported as reportInit.
                    AdLog.d("third", "[Max] [激励] show成功，adId：" + finalAdId);
                    // The impression's revenue is counted once, from its paid event.
                    reportInit();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdLog.d("third", "[Max] [激励] 关闭，adId：" + finalAdId);
                    // Closing releases the id so the unit can load again; the rewardedAd object
                    // itself stays until load().
                    removeLoadedAdFromPlatform();
                    reportClose();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdLog.d("third", "[Max] [激励] 点击，adId：" + finalAdId);
                    reportShow();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    if (maxError != null) {
                        int error = maxError.getCode();
                        AdLog.d("third", "[Max] [激励] show失败，adId：" + finalAdId + " code：" + error + " message：" + maxError.getMessage());
                        // Display failures go through reportLoad with -4002 and a tag-prefixed
                        // message; the id is released afterwards even when maxError is null.
                        reportLoad(-4002, error, tag + " | " + maxError.getMessage());
                    }
                    removeLoadedAdFromPlatform();
                }
            });

            if (null != params) {
                try {
                    String mCpmForFloor = (String) params.get("arg_cpm_for_floor");
                    // As in the native adapter, a non-String floor throws, is swallowed, and
                    // loading continues.
                    rewardedAd.setExtraParameter("jC7Fp", mCpmForFloor);
                } catch (Exception e) {

                }
            }


            rewardedAd.loadAd();
        }

    }

    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {

    }
}

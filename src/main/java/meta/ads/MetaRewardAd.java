/*
 * Wraps a Meta rewarded video ad behind the SplashAdapter callbacks. loadWithParams and
 * showWithParams each create a new RewardedVideoAd for the given id and request it, the latter
 * with a bid label. RewardListener maps the SDK's events to report calls. show plays the current
 * ad and resets the click counter, which onAdClicked uses to close the ad activity once a
 * configured limit is reached.
 */
package meta.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

import ads.platform.AdEventListener;
import ads.platform.SplashAdapter;
import ads.sdk.AdConfig2;
import ads.core.SdkConfigManager;
import app.ads.ActivityTracker;
import app.bid.BidInfo;

public class MetaRewardAd extends SplashAdapter<com.facebook.ads.RewardedVideoAd> {
    /**
     * Ad id of the latest request, used only in log lines.
     */
    public String adId = "";
    public int clickCount = 0;
    public RewardedVideoAd rewardedVideoAd;

    public MetaRewardAd(AdEventListener loadListener) {
        super(loadListener);
    }

    /**
     * Returns false only when no ad object exists. It does not check that loading finished.
     */
    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Meta] [激励] 开始调用show，adId：" + adId);
        if (rewardedVideoAd == null) return false;
        clickCount = 0;
        AdLog.d("third", "[Meta] [激励] 开始show，adId：" + adId);
        rewardedVideoAd.show();
        return true;
    }

    // Closes the top Meta ad activity, if one is showing.
    public final void finishAdActivity() {
        // Matches any activity whose class name contains the Meta SDK package, and skips one that
        // is already finishing so the close is not reported twice.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null && activity.getClass().getName().contains("com.facebook.ads") && !activity.isFinishing()) {
            activity.finish();
            reportClose();//手动触发onAdClose
        }
    }

    @Override
    public void load() {
        // Only releases the previous ad and clears the field. It makes no request.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void loadWithParams(String eventName, Map<String, Object> map) {
        adId = eventName;
        AdLog.d("third", "[Meta] [激励] 开始加载，adId：" + eventName);
        Context context = AdConfig2.getInstance().getContext();
        rewardedVideoAd = new RewardedVideoAd(context, eventName);
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig().withAdListener(new RewardListener()).withFailOnCacheFailureEnabled(true).build();
        rewardedVideoAd.loadAd(config);
    }

    /**
     * This loads rather than shows: it requests the ad with the bid's label, and bidInfo must not
     * be null.
     */
    @Override
    public void showWithParams(String eventName, BidInfo bidInfo) {
        adId = eventName;
        AdLog.d("third", "[Meta] [激励] 开始加载，adId：" + eventName);
        Context context = AdConfig2.getInstance().getContext();
        rewardedVideoAd = new RewardedVideoAd(context, eventName);
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig().withBid(bidInfo.getLabel()).withAdListener(new RewardListener()).withFailOnCacheFailureEnabled(true).build();
        rewardedVideoAd.loadAd(config);
    }

    public class RewardListener implements S2SRewardedVideoAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("third", "[Meta] [激励] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            // Every load error is reported with the fixed code -1001, alongside the SDK's own code
            // and message.
            reportFailure(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [激励] 加载成功，adId：" + adId);
            reportComplete();
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            AdLog.d("third", "[Meta] [激励] 点击：" + adId);
            reportShow();
            clickCount += 1;
            // Close the ad once the configured click limit is reached
            int cc = SdkConfigManager.getInstance().getMetaClickLimit();
            // A limit of zero or less turns this off. With a limit of 3, the third click closes
            // the ad activity.
            if (cc > 0 && clickCount >= cc) {
                finishAdActivity();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.d("third", "[Meta] [激励] show成功，adId：" + adId);
            reportInit();//展示成功
            clearBidInfo();
        }

        @Override
        public void onRewardedVideoCompleted() {
            AdLog.d("third", "[Meta] [激励] 获奖，adId：" + adId);
            reportReward(1);
        }

        @Override
        public void onRewardedVideoClosed() {
            AdLog.d("third", "[Meta] [激励] 关闭，adId：" + adId);
            reportClose();
        }

        @Override
        public void onRewardServerFailed() {

        }

        @Override
        public void onRewardServerSuccess() {

        }
    }
}

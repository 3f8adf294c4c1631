package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import ad.cache.rewardedinterstitial.RewardedInterstitialCacheManager;
import ad.manager.LoaderManager;
import ads.cache.RewardedInterstitialCache;
import ads.report.AdReporter;
import ads.strategy.StrategyLoaders;
import app.ads.ActivityTracker;

/**
 * The app's rewarded interstitial of one placement: loaded by the placement's strategy into
 * RewardedInterstitialCacheManager, shown like a rewarded ad.
 */
public class OptRewardInterstitial {
    /** The rewarded interstitial loaders, one per placement. */
    public static final LoaderManager LOADERS = new LoaderManager(
            StrategyLoaders.of(RewardedInterstitialCacheManager.getInstance(), RewardedInterstitialCache::new));

    private final String placementId;
    /** The ad last taken for showing; destroy destroys it. */
    private RewardedInterstitialCache shownAd;

    public OptRewardInterstitial(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(boolean autoLoad, OptAdLoadListener listener) {
        LOADERS.load(placementId, autoLoad, listener);
    }

    public boolean isLoadComplete() {
        return LOADERS.isLoadComplete(placementId);
    }

    public OptAdInfo isReady() {
        return isReady("default");
    }

    /** The best cached ad, left in the cache, or null. */
    public OptAdInfo isReady(String positionId) {
        RewardedInterstitialCache cache = RewardedInterstitialCacheManager.getInstance().getAvailableAd(placementId);
        return cache == null || cache.getAd() == null ? null : cache.getAd().getOptAdInfo();
    }

    /** As OptReward: AdMob and Pangle ads are not shown while the app is in the background. */
    public void show(Activity activity, String positionId, OptAdShowListener listener) {
        RewardedInterstitialCache cache = RewardedInterstitialCacheManager.getInstance().getAvailableAd(placementId);
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
        if (cache != null) {
            int platformId = cache.getAdInfo().getPlatformId();
            if ((platformId != 4 && platformId != 6) || ActivityTracker.getInstance().isInForeground()) {
                shownAd = cache;
                cache.show(activity, positionId, listener);
                RewardedInterstitialCacheManager.getInstance().removeAd(cache);
                return;
            }
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
        }
        if (listener != null) {
            listener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
    }

    public void shouldShow(String positionId) {
        AdReporter.reportShouldShow(placementId, positionId, 6);
    }

    public void stopAutoLoad() {
        LOADERS.stopLoader(placementId);
    }

    public void destroy() {
        LOADERS.destroyLoader(placementId);
        if (shownAd != null && shownAd.getAd() != null) {
            shownAd.getAd().destroy();
        }
        shownAd = null;
    }
}

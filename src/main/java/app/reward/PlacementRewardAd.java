/*
 * Per-placement front for rewarded ads. Loading, readiness, releasing and stopping go through the
 * shared PlacementAdManager, while showing and ad info come from ads cached in RewardCacheManager.
 * show and showWithPlatform take a cached ad, refuse platforms 4 and 6 while the app is in the
 * background, display the ad and remove it from the cache. The ad last taken for showing is kept
 * in loadedAd so that destroy can destroy it.
 */
package app.reward;

import android.app.Activity;

import ads.cache.RewardedCache;
import ads.report.AdReporter;
import app.ads.ActivityTracker;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class PlacementRewardAd {

    /**
     * The key shared with PlacementAdManager and RewardCacheManager; every call on this object
     * uses it.
     */
    public String placement;
    /**
     * Overwritten by each show call, even when the show is refused, and set to null when the cache
     * is empty; only destroy clears it otherwise.
     */
    public RewardedCache loadedAd;

    public PlacementRewardAd(String placement) {
        this.placement = placement;
    }

    /**
     * Releases the manager's loader first, then destroys the ad last picked for showing, if there
     * is one.
     */
    public void destroy() {
        PlacementAdManager.getInstance().release(placement);
        if (loadedAd != null && loadedAd.getAd() != null) {
            loadedAd.getAd().destroy();
        }
        loadedAd = null;
    }

    /**
     * Calls AdReporter.onTrackingError before searching, then onTrackingResult with false or true
     * depending on whether a cached ad with a non-null getAd was found. This method does not call
     * removeAd, so the ad remains available to show.
     */
    public OptAdInfo getAdInfo(String scene) {
        AdReporter.onTrackingError(placement, 4, scene);
        RewardedCache cache = RewardCacheManager.getInstance().getAvailableAd(placement);
        if (cache == null || cache.getAd() == null) {
            AdReporter.onTrackingResult(placement, 4, scene, false);
            return null;
        }
        AdReporter.onTrackingResult(placement, 4, scene, true);
        return cache.getAd().getOptAdInfo();
    }


    /**
     * Same reporting flow as getAdInfo, but with the fixed scene "default" and a lookup limited to
     * the given platform id.
     */
    public OptAdInfo getDefaultAdInfo(int adFormat) {
        AdReporter.onTrackingError(placement, 4, "default");
        RewardedCache cache = RewardCacheManager.getInstance().getAvailableAdByPlatform(placement, adFormat);
        if (cache == null || cache.getAd() == null) {
            AdReporter.onTrackingResult(placement, 4, "default", false);
            return null;
        }
        AdReporter.onTrackingResult(placement, 4, "default", true);
        return cache.getAd().getOptAdInfo();
    }


    public IRenderView show(Activity activity, String scene, OptAdShowListener adShowListener) {
        loadedAd = RewardCacheManager.getInstance().getAvailableAd(placement);
        IRenderView adView = null;
        if (loadedAd != null) {
            // Without ad info the platform check is skipped and the ad is shown directly.
            if (loadedAd.getAdInfo() != null) {
                int adFormat = loadedAd.getAdInfo().getPlatformId();
                // Platforms 4 and 6 may not be shown while the app is in the background
                if (adFormat == 4 || adFormat == 6) {
                    if (!ActivityTracker.getInstance().isInForeground()) {
                        if (adShowListener != null) {
                            adShowListener.onAdShowFailed(null,
                                    new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0,
                                            OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                        }
                        return adView;
                    }
                }
            }
            // The ad is removed from the cache after show returns, whatever show returned. A
            // background refusal above returns before this point and leaves the ad cached.
            adView = loadedAd.show(activity, scene, adShowListener);
            RewardCacheManager.getInstance().removeAd(loadedAd);
        } else {
            if (adShowListener != null) {
                adShowListener.onAdShowFailed(null,
                        new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                                OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
        return adView;
    }

    /**
     * Unlike show, the background check uses the requested platformId rather than the cached ad's
     * own platform id, and it still runs only when the ad has info.
     */
    public IRenderView showWithPlatform(Activity activity, String scene,int platformId, OptAdShowListener adShowListener) {
        loadedAd = RewardCacheManager.getInstance().getAvailableAdByPlatform(placement, platformId);
        IRenderView adView = null;
        if (loadedAd != null) {
            if (loadedAd.getAdInfo() != null) {
                // Platforms 4 and 6 may not be shown while the app is in the background
                if (platformId == 4 || platformId == 6) {
                    if (!ActivityTracker.getInstance().isInForeground()) {
                        if (adShowListener != null) {
                            adShowListener.onAdShowFailed(null,
                                    new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0,
                                            OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                        }
                        return adView;
                    }
                }
            }
            adView = loadedAd.show(activity, scene, adShowListener);
            RewardCacheManager.getInstance().removeAd(loadedAd);
        } else {
            if (adShowListener != null) {
                adShowListener.onAdShowFailed(null,
                        new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                                OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
        return adView;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Reads the loader state in PlacementAdManager, not the RewardCacheManager cache that show
     * draws from.
     */
    public boolean isReady() {
        return PlacementAdManager.getInstance().isReady(placement);
    }


    public void load(boolean auto, final OptAdLoadListener loadListener) {
        PlacementAdManager.getInstance().load(placement, auto, loadListener);
    }

    public void report(String scene) {
        AdReporter.reportShouldShow(placement, scene, 4);
    }

    /**
     * Removes the placement's loader from the manager after stopping its auto loading; a later
     * load creates a new loader.
     */
    public void stopAutoLoad() {
        PlacementAdManager.getInstance().stop(placement);
    }
}

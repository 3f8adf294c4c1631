/*
 * Serves one placement's interstitial. Loading, completion checks and stopping go through the
 * shared LoaderManager, while cached-ad queries and showing read the AdManager cache. Each query
 * reports a tracking attempt, then the result of the cache lookup. Showing takes an available
 * entry, refuses platforms 4 and 6 in the background, shows the entry and then removes it from the
 * cache so it cannot be shown twice.
 */
package ad.manager;

import android.app.Activity;

import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.cache.AdCache;
import ads.cache.InterstitialCache;
import ads.report.AdReporter;
import app.ads.ActivityTracker;

public class PlacementAd {
    public String placementId;
    /**
     * The cache entry last taken for showing. It is set by showAd or showAdByPlatform and cleared
     * by destroy.
     */
    public InterstitialCache loader;

    public PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Drops the placement's loader and destroys the ad of the last shown entry, if there is one.
     */
    public void destroy() {
        LoaderManager.getInstance().destroyLoader(placementId);
        if (loader != null && loader.getAd() != null) loader.getAd().destroy();
        loader = null;
    }

    /**
     * Returns only the ad info and leaves the entry in the cache. The ad is cast to
     * ActualAdInterstitial, so any other ad type here would throw ClassCastException.
     */
    public OptAdInfo getCachedAd(String action) {
        AdReporter.onTrackingError(placementId, 2, action);
        AdCache cachedAd = AdManager.getInstance().getAvailableAd(placementId);
        if (cachedAd != null && cachedAd.getAd() != null) {
            AdReporter.onTrackingResult(placementId, 2, action, true);
            return ((ActualAdInterstitial) cachedAd.getAd()).getOptAdInfo();
        }
        AdReporter.onTrackingResult(placementId, 2, action, false);
        return null;
    }

    /**
     * Works like getCachedAd with the action fixed to "default", but the lookup is by platform,
     * with priority passed as the platform argument.
     */
    public OptAdInfo getCachedAdByPriority(int priority) {
        AdReporter.onTrackingError(placementId, 2, "default");
        AdCache cachedAd = AdManager.getInstance().getAvailableAdByPlatform(placementId, priority);
        if (cachedAd != null && cachedAd.getAd() != null) {
            AdReporter.onTrackingResult(placementId, 2, "default", true);
            return ((ActualAdInterstitial) cachedAd.getAd()).getOptAdInfo();
        }
        AdReporter.onTrackingResult(placementId, 2, "default", false);
        return null;
    }

    public IRenderView showAd(Activity activity, String showAction, boolean showLoading, OptAdShowListener showListener) {
        IRenderView actualAdRenderView = null;
        // The entry stays in the loader field even when the background check below rejects it, and
        // in that case it is not removed from the cache.
        loader = AdManager.getInstance().getAvailableAd(placementId);
        if (loader == null) {
            if (showListener != null)
                showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            return null;
        }
        if (loader.getAdInfo() != null) {
            int platformId = loader.getAdInfo().getPlatformId();
            // Platforms 4 and 6 are not shown while the app is in the background
            if ((platformId == 4 || platformId == 6)
                    && !ActivityTracker.getInstance().isInForeground()) {
                if (showListener != null)
                    showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                return null;
            }
        }
        actualAdRenderView = loader.show(activity, showAction, showLoading, showListener);
        // Removal follows show whatever show returned, so a failed show still uses up the entry.
        AdManager.getInstance().removeAd(loader);
        return actualAdRenderView;
    }

    public IRenderView showAdByPlatform(Activity activity, String showAction, boolean showLoading, int platformId, OptAdShowListener showListener) {
        IRenderView actualAdRenderView = null;
        loader = AdManager.getInstance().getAvailableAdByPlatform(placementId, platformId);
        if (loader == null) {
            if (showListener != null)
                showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            return null;
        }
        if (loader.getAdInfo() != null) {
            // Unlike showAd, this background check tests the requested platformId, not the entry's
            // ad info, though it still runs only when ad info exists.
            if ((platformId == 4 || platformId == 6)
                    && !ActivityTracker.getInstance().isInForeground()) {
                if (showListener != null)
                    showListener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                return null;
            }
        }
        actualAdRenderView = loader.show(activity, showAction, showLoading, showListener);
        AdManager.getInstance().removeAd(loader);
        return actualAdRenderView;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isLoadComplete() {
        return LoaderManager.getInstance().isLoadComplete(placementId);
    }

    /**
     * needLoad is passed through to LoaderManager.load, which requests the placement's config
     * before any loader is used.
     */
    public void load(boolean needLoad, OptAdLoadListener loadListener) {
        LoaderManager.getInstance().load(placementId, needLoad, loadListener);
    }

    public void reportAdEvent(String actionEvent) {
        AdReporter.reportShouldShow(placementId, actionEvent, 2);
    }

    /**
     * Stops the loader's auto-load and unregisters it, so a later load call builds a fresh loader.
     */
    public void stopAutoLoad() {
        LoaderManager.getInstance().stopLoader(placementId);
    }
}

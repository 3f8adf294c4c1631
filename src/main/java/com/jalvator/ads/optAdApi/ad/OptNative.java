/*
 * Wraps one native placement for the app. Loading, stopping and destroying go through the static
 * LOADERS manager keyed by placementId, while the readiness checks and show read the best ad from
 * the FitNotifyManager singleton. show hands that cached entry the container, position and layout.
 * It then removes the entry from FitNotifyManager and keeps it in shownAd, so destroy can release
 * it later. Because LOADERS is static, every OptNative with the same placementId works with the
 * same LoaderManager.
 */
package com.jalvator.ads.optAdApi.ad;

import android.view.ViewGroup;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ad.manager.LoaderManager;
import ads.cache.NativeCache;
import ads.manager.FitNotifyManager;
import ads.report.AdReporter;
import app.ads.loader.BannerAdLoader2;
import app.ads.loader.FeedAdLoader;
import app.ads.loader.SplashAdLoader2;

/**
 * The app's native ad of one placement: the native loaders fill FitNotifyManager, a show renders
 * the best cached ad into a container with a layout.
 */
public class OptNative {
    /** The native loaders, one per placement: waterfall, mix-lite, otherwise mix. */
    public static final LoaderManager LOADERS = new LoaderManager((mode, placementId) ->
            mode == ControllerData.STRATEGY_MODE_WATERFALL ? new FeedAdLoader(placementId)
                    : mode == ControllerData.STRATEGY_MODE_MIX_LITE ? new BannerAdLoader2(placementId)
                    : new SplashAdLoader2(placementId));

    /**
     * The key used both for the shared loader manager and for FitNotifyManager lookups.
     */
    private final String placementId;
    /** The ad last taken for showing; destroy destroys it. */
    private NativeCache shownAd;

    public OptNative(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(boolean autoLoad, OptAdLoadListener listener) {
        LOADERS.load(placementId, autoLoad, listener);
    }

    public boolean isLoadComplete() {
        return LOADERS.isLoadComplete(placementId);
    }

    public OptAdInfo isReady() {
        // The no-argument form asks for the position "default".
        return isReady("default");
    }

    /** The best cached ad, left in the cache, or null. */
    public OptAdInfo isReady(String positionId) {
        NativeCache cache = FitNotifyManager.getInstance().getAvailableAd(placementId);
        // Returns null when nothing is cached or the entry holds no ad. Otherwise it returns that
        // ad's info and leaves the entry in the cache, so a later show can still use it.
        return cache == null || cache.getAd() == null ? null : cache.getAd().getOptAdInfo();
    }

    public IRenderView show(ViewGroup container, String positionId, int layoutId, OptAdShowListener listener) {
        NativeCache cache = FitNotifyManager.getInstance().getAvailableAd(placementId);
        // With nothing cached, the listener, if any, gets ERROR_SHOW_ERROR_NO_AD (-3007) with
        // third-party code 0 and a null info, and show returns null.
        if (cache == null) {
            if (listener != null) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
            }
            return null;
        }
        // Recorded before showing so destroy can still reach this ad after it has left the cache.
        shownAd = cache;
        IRenderView view = cache.show(container, positionId, layoutId, listener);
        // Removed after show so the same cached ad is not handed out twice.
        FitNotifyManager.getInstance().removeAd(cache);
        return view;
    }

    public void shouldShow(String positionId) {
        // The literal 3 goes to the report along with the placement and position;
        // OptRewardInterstitial passes 6 here.
        AdReporter.reportShouldShow(placementId, positionId, 3);
    }

    public void stopAutoLoad() {
        LOADERS.stopLoader(placementId);
    }

    public void destroy() {
        LOADERS.destroyLoader(placementId);
        // The loader is destroyed first, then the last shown ad if it holds one. Clearing shownAd
        // makes a second destroy skip the ad.
        if (shownAd != null && shownAd.getAd() != null) {
            shownAd.getAd().destroy();
        }
        shownAd = null;
    }
}

package com.jalvator.ads.optAdApi.ad;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ad.cache.AdCacheManager;
import ad.manager.LoaderManager;
import ads.cache.BannerNativeCache;
import ads.report.AdReporter;
import ads.sdk.ColorConfig;
import ads.strategy.StrategyLoaders;

/**
 * The app's mixed banner/native placement: its ads (banners and natives by their ad type) are loaded
 * by the placement's strategy into CACHE; a show renders the best one into a container.
 */
public class OptMixBannerNative {
    /** The mixed placements' ads. */
    public static final AdCacheManager<BannerNativeCache> CACHE = new AdCacheManager<>();
    /** Their loaders, one per placement. */
    public static final LoaderManager LOADERS = new LoaderManager(StrategyLoaders.of(CACHE, BannerNativeCache::new));

    private final String placementId;
    /** The ad last taken for showing; destroy destroys it. */
    private BannerNativeCache shownAd;

    public OptMixBannerNative(String placementId) {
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
        BannerNativeCache cache = CACHE.getAvailableAd(placementId);
        return cache == null || cache.getAd() == null ? null : cache.getAd().getOptAdInfo();
    }

    public IRenderView show(ViewGroup container, String positionId, int layoutId, OptAdRenderShowListener listener) {
        return show(container, positionId, ColorConfig.backgroundColor, layoutId, listener);
    }

    /**
     * color is a banner's background, layoutId a native's layout. With nothing cached the show fails
     * at once and the listener is told onAdDelayReady when an ad arrives, as for banners.
     */
    public IRenderView show(ViewGroup container, String positionId, int color, int layoutId, OptAdRenderShowListener listener) {
        BannerNativeCache cache = CACHE.getAvailableAd(placementId);
        if (cache == null) {
            if (listener != null) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                CACHE.addRenderShowListener(placementId, listener);
            }
            return null;
        }
        shownAd = cache;
        IRenderView view = cache.show(container, color, layoutId, positionId, listener);
        CACHE.removeAd(cache);
        return view;
    }

    public void shouldShow(String positionId) {
        AdReporter.reportShouldShow(placementId, positionId, 7);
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

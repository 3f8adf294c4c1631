package com.jalvator.ads.optAdApi.helper;

import java.util.ArrayList;
import java.util.List;

import ad.cache.loader.AdLoader2;
import ad.manager.LoaderManager;
import ads.banner.loader.PlacementLoadManager;
import app.reward.PlacementAdManager;
import ads.jalvator.adapter.OpenAdAdapter;
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative;
import com.jalvator.ads.optAdApi.ad.OptNative;
import com.jalvator.ads.optAdApi.ad.OptRewardInterstitial;

/**
 * Acts on the loaders of every placement manager (rewarded, interstitial, banner, native, rewarded
 * interstitial, mixed banner/native, app open) at once.
 */
public class OptLoaderHelper {

    private static List<AdLoader2> allLoaders() {
        List<AdLoader2> loaders = new ArrayList<>();
        loaders.addAll(PlacementAdManager.getInstance().getLoaders().values());
        loaders.addAll(LoaderManager.getInstance().getLoaders().values());
        loaders.addAll(PlacementLoadManager.getInstance().getLoaders().values());
        loaders.addAll(OptNative.LOADERS.getLoaders().values());
        loaders.addAll(OptRewardInterstitial.LOADERS.getLoaders().values());
        loaders.addAll(OptMixBannerNative.LOADERS.getLoaders().values());
        loaders.addAll(OpenAdAdapter.Companion.getLOADERS().getLoaders().values());
        return loaders;
    }

    /**
     * Stops the auto-loading work of every loader (the app went to the background).
     */
    public static void stopAllAutoLoader() {
        for (AdLoader2 loader : allLoaders()) {
            if (loader != null) {
                loader.stopWork();
            }
        }
    }

    /**
     * Restarts the loaders that auto-load, with their own listeners (the app came back).
     */
    public static void startAllAutoLoader() {
        for (AdLoader2 loader : allLoaders()) {
            if (loader != null && loader.isPreloadEnabled()) {
                loader.load(true, loader.getLoadListener());
            }
        }
    }

    /**
     * A new configuration arrived: each manager swaps the loaders whose strategy changed.
     */
    public static void resetAllAutoLoader() {
        PlacementAdManager.getInstance().refresh();
        LoaderManager.getInstance().refreshLoaders();
        PlacementLoadManager.getInstance().refreshStrategies();
        OptNative.LOADERS.refreshLoaders();
        OptRewardInterstitial.LOADERS.refreshLoaders();
        OptMixBannerNative.LOADERS.refreshLoaders();
        OpenAdAdapter.Companion.getLOADERS().refreshLoaders();
    }
}

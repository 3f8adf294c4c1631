/*
 * Keeps one ad loader per placement string in a shared map and manages its life cycle. load asks
 * AdConfigManager for the placement's config asynchronously, then either reuses the mapped loader
 * or builds one with createLoader from the placement rule's strategy mode. refresh later rebuilds
 * loaders whose mode no longer matches the rule. release and stop both drop a loader from the map,
 * each with a different shutdown call. isReady only looks in the map, so it stays false until a
 * load callback has stored a loader.
 */
package app.reward;

import android.content.Context;

import app.ad.BannerAd2;
import app.ad.InterstitialAd2;
import app.ad.RewardedAd2;
import app.ads.ActivityTracker;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ad.cache.loader.AdLoader2;
import ads.core.AdConfigManager;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;

import java.util.HashMap;
import java.util.Map;

public class PlacementAdManager {
    /**
     * Keyed by placement, and put replaces, so it holds at most one loader per placement.
     * getLoaders returns this same map, so callers share it.
     */
    public Map<String, AdLoader2> loaders = new HashMap<>();

    public static volatile PlacementAdManager instance;

    /**
     * Double-checked lazy creation; because the field is volatile, a thread that sees a non-null
     * instance also sees it fully built.
     */
    public static PlacementAdManager getInstance() {
        if (instance == null) {
            synchronized (PlacementAdManager.class) {
                if (instance == null) {
                    instance = new PlacementAdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Picks the loader class from the placement rule's strategy mode: MIX gives BannerAd2,
     * WATERFALL gives RewardedAd2, MIX_LITE gives InterstitialAd2, and any other mode falls back
     * to BannerAd2. Returns null when there is no rule or no setting, which callers report as a
     * missing-config failure. The new loader is not put in the map here.
     */
    public final AdLoader2 createLoader(String placement) {

        Context context = AdConfig2.getInstance().getContext();
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placement);
        if (rule == null || rule.getSetting() == null) {
            return null;
        }
        if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new BannerAd2(placement);
        } else if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            return new RewardedAd2(placement);
        } else if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new InterstitialAd2(placement);
        } else {
            return new BannerAd2(placement);
        }
    }


    /**
     * Removes the loader and calls stopWork on it; an unknown placement does nothing. Compare
     * stop, which calls stopAutoLoad instead.
     */
    public void release(String placement) {
        AdLoader2 loader = loaders.remove(placement);
        if (loader != null) {
            loader.stopWork();
        }
    }


    /**
     * False both when no loader is mapped and when the mapped loader has not finished loading.
     */
    public boolean isReady(String placement) {
        AdLoader2 loader = loaders.get(placement);
        if (loader == null) {
            return false;
        }
        return loader.isLoadComplete();
    }


    /**
     * Nothing happens synchronously: the loader is created, stored and told to load only inside
     * the config callback. Both no-config paths report STATUS_FAILED with ERROR_LOAD_NO_CONFIG to
     * the listener when it is non-null.
     */
    public void load(String placement, boolean auto, OptAdLoadListener loadListener) {
        Context context = AdConfig2.getInstance().getContext();
        AdConfigManager.getInstance().requestConfig(context, placement, new AdConfigManager.ConfigCallback() {
            @Override
            public void onWithConfig() {
                AdLoader2 loader = loaders.get(placement);
                if (loader == null) {
                    loader = createLoader(placement);
                    if (loader == null) {
                        if (loadListener != null) {
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                                    new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                            OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        return;
                    }
                    // Stored before load is called, so a later isReady, release or refresh finds
                    // it even while it is still loading.
                    loaders.put(placement, loader);
                }
                loader.load(auto, loadListener);

                // load runs first. It is then halted with stopWork when auto loading is requested,
                // the SDK config disables background auto loading and the app is not in the
                // foreground; a null SDK config skips the check.
                if (auto) {
                    if (SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground()) {
                        if (!ActivityTracker.getInstance().isInForeground()) {
                            loader.stopWork();
                        }
                    }
                }
            }

            @Override
            public void onWithoutConfig() {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                            new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }
        });
    }


    /**
     * Re-applies placement rules to every mapped loader. A loader is kept when no rule exists or
     * when the rule's strategy mode equals its getLoadState value. Otherwise its auto loading is
     * stopped and a fresh loader replaces it under the same key, taking over the old loader's
     * listener.
     */
    public void refresh() {
        Context context = AdConfig2.getInstance().getContext();
        for (Map.Entry<String, AdLoader2> adLoaders : loaders.entrySet()) {
            AdLoader2 loader = adLoaders.getValue();
            if (loader == null) {
                continue;
            }

            // Read from the old loader before it is replaced; only when it is true does the new
            // loader start loading with auto set to true.
            boolean isF = loader.isPreloadEnabled();
            String placement = adLoaders.getKey();
            OptAdLoadListener loadListener = loader.getLoadListener();

            AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placement);
            if (rule == null || rule.getSetting() == null) {
                continue;
            }

            if (rule.getSetting().getStrategyMode() == loader.getLoadState()) {
                continue;
            }

            loader.stopAutoLoad();

            loader = createLoader(placement);
            // In this case the old loader stays in the map, already stopped by stopAutoLoad.
            if (loader == null) {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                            new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
                continue;
            }
            // A put on a key already present only replaces the value, which is not a structural
            // change to the HashMap, so the entry iteration continues without
            // ConcurrentModificationException.
            loaders.put(placement, loader);
            if (isF) {
                loader.load(true, loadListener);
                if (SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground()) {
                    if (!ActivityTracker.getInstance().isInForeground()) {
                        loader.stopWork();
                    }
                }
            }
        }
    }

    /**
     * Unlike release, this calls stopAutoLoad rather than stopWork. Both remove the entry, so the
     * next load builds a new loader.
     */
    public void stop(String placement) {
        AdLoader2 loader = loaders.remove(placement);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

    public Map<String, AdLoader2> getLoaders() {
        return loaders;
    }
}

/*
 * Loads placement ads by first requesting the placement's config. It then creates a loader from
 * the configured strategy mode through the injected factory, registers it and hands the load to
 * it. load, refreshLoaders, stopLoader and destroyLoader all share the loaders map, and
 * refreshLoaders replaces loaders whose state no longer matches the strategy mode. When the SDK
 * config disables background auto-loading and the app is not in the foreground, a load that has
 * just started is stopped.
 */
package ad.manager;

import android.content.Context;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Map;

import ad.cache.loader.AdLoader2;
import ads.core.AdConfigManager;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;
import ads.cache.InterstitialCache;
import ads.strategy.StrategyLoaders;
import app.ads.ActivityTracker;

/**
 * Keeps at most one loader per placement id and routes loading through the placement's configured
 * strategy. The shared instance holds the interstitial loaders; formats without a manager of their
 * own (native, rewarded interstitial, mix banner-native) each keep one with their loaders.
 */
public class LoaderManager {
    public static volatile LoaderManager instance;

    public static LoaderManager getInstance() {
        if (instance == null) {
            synchronized (LoaderManager.class) {
                // The shared instance builds loaders that fill the interstitial AdManager cache
                // with InterstitialCache entries.
                if (instance == null) instance = new LoaderManager(StrategyLoaders.of(AdManager.getInstance(), InterstitialCache::new));
            }
        }
        return instance;
    }

    /** Builds a placement's loader for a strategy mode (ControllerData). */
    public interface LoaderFactory {
        AdLoader2 create(int strategyMode, String placementId);
    }

    public final LoaderFactory factory;

    public LoaderManager(LoaderFactory factory) {
        this.factory = factory;
    }

    /**
     * Keyed by placement id. A placement gets a loader on its first load that has config, and
     * keeps it until stopLoader or destroyLoader removes it.
     */
    public Map<String, AdLoader2> loaders = new HashMap<>();

    /**
     * Returns null when the placement has no rule or setting. The loader is not registered here.
     */
    public final AdLoader2 createLoader(String placementId) {
        Context context = AdConfig2.getInstance().getContext();
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
        if (rule == null || rule.getSetting() == null) {
            return null;
        }
        return factory.create(rule.getSetting().getStrategyMode(), placementId);
    }

    /**
     * Removes the loader and calls stopWork on it, whereas stopLoader calls stopAutoLoad. Both
     * leave no loader registered for the placement.
     */
    public void destroyLoader(String placementId) {
        AdLoader2 loader = loaders.remove(placementId);
        if (loader != null) loader.stopWork();
    }

    public boolean isLoadComplete(String placementId) {
        AdLoader2 adLoader = loaders.get(placementId);
        if (adLoader == null) return false;
        return adLoader.isLoadComplete();
    }

    public void load(String placementId, boolean needLoad, OptAdLoadListener loadListener) {
        Context context = AdConfig2.getInstance().getContext();
        // The loader is looked up only after the config request answers, so a first load builds
        // its loader from current rules. With no config, or no rule or setting, the listener gets
        // ERROR_LOAD_NO_CONFIG and nothing is registered.
        AdConfigManager.getInstance().requestConfig(context, placementId, new AdConfigManager.ConfigCallback() {
            @Override
            public void onWithConfig() {
                AdLoader2 adLoader = loaders.get(placementId);
                if (adLoader == null) {
                    adLoader = createLoader(placementId);
                    if (adLoader == null) {
                        if (loadListener != null)
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        return;
                    }
                    loaders.put(placementId, adLoader);
                }
                adLoader.load(needLoad, loadListener);
                // The load is started first and then halted. So with needLoad true in the
                // background, the loader is registered and holds the listener, but stopWork stops
                // it right away.
                if (needLoad && SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground() && !ActivityTracker.getInstance().isInForeground())
                    adLoader.stopWork();
            }

            @Override
            public void onWithoutConfig() {
                if (loadListener != null)
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
            }
        });
    }

    /**
     * Re-checks each registered loader against the current rules. A loader whose getLoadState
     * differs from the rule's strategy mode is replaced. Other loaders are left alone, as are
     * placements whose rule or setting is now missing.
     */
    public void refreshLoaders() {
        Context context = AdConfig2.getInstance().getContext();
        for (Map.Entry<String, AdLoader2> entry : loaders.entrySet()) {
            AdLoader2 _adLoader = entry.getValue();
            if (_adLoader == null) continue;
            boolean preload = _adLoader.isPreloadEnabled();
            String placementId = entry.getKey();
            OptAdLoadListener adLoadListener = _adLoader.getLoadListener();
            AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
            if (rule != null && rule.getSetting() != null) {
                if (rule.getSetting().getStrategyMode() != _adLoader.getLoadState()) {
                    _adLoader.stopAutoLoad();
                    AdLoader2 adLoader2 = createLoader(placementId);
                    if (adLoader2 == null) {
                        if (adLoadListener != null)
                            adLoadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        // The old loader, already told to stop auto-loading, stays in the map when
                        // no replacement can be built.
                        continue;
                    }
                    // This only overwrites an existing key, which is not a structural change to
                    // the HashMap, so the loop over entrySet goes on without
                    // ConcurrentModificationException.
                    loaders.put(placementId, adLoader2);
                    // Only a loader that had preloading on is restarted, and it uses the old
                    // loader's listener. Otherwise the new loader only starts when load is next
                    // called for the placement.
                    if (preload) {
                        adLoader2.load(true, adLoadListener);
                        if (SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground() && !ActivityTracker.getInstance().isInForeground()) {
                            adLoader2.stopWork();
                        }
                    }
                }
            }
        }
    }

    public void stopLoader(String placementId) {
        AdLoader2 adLoader = loaders.remove(placementId);
        if (adLoader != null) adLoader.stopAutoLoad();
    }

    public Map<String, AdLoader2> getLoaders() {
        return loaders;
    }

}

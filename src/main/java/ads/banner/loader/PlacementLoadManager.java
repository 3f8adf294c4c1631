/*
 * Keeps one AdLoader2 per placement name in a lazily created singleton. load asks AdConfigManager
 * for the placement's config, and in the callback it reuses the stored loader or creates one whose
 * class follows the rule's strategy mode, stores it and starts it. A missing config ends with
 * ERROR_LOAD_NO_CONFIG sent to the listener. refreshStrategies later replaces any loader whose
 * load state no longer matches the configured mode. releaseLoader and stopAutoLoad both drop the
 * map entry but call different stop methods. The map is a plain HashMap used without locking.
 */
package ads.banner.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Map;

import ad.cache.loader.AdLoader2;
import ad.loader.BannerAdLoader2;
import ad.loader.InterstitialAdLoader2;
import ad.loader.RewardedAdLoader;
import app.ads.ActivityTracker;
import ads.core.AdConfigManager;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;

public class PlacementLoadManager {
    public static volatile PlacementLoadManager instance;
    /**
     * Keyed by placement; entries are put only by load and refreshStrategies and removed only by
     * releaseLoader and stopAutoLoad.
     */
    public Map<String, AdLoader2> loaders = new HashMap<>();

    public static PlacementLoadManager getInstance() {
        if (instance == null) {
            synchronized (PlacementLoadManager.class) {
                if (instance == null) {
                    instance = new PlacementLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the placement has no rule or no setting. Otherwise MIX maps to
     * BannerAdLoader2, WATERFALL to InterstitialAdLoader2, MIX_LITE to RewardedAdLoader, and any
     * other mode falls back to BannerAdLoader2. The new loader is not added to the map here.
     */
    public final AdLoader2 createLoader(String placement){
        Context context = AdConfig2.getInstance().getContext();
        AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context,placement);
        if (placementRule == null || placementRule.getSetting() == null) {
            return null;
        }
        if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new BannerAdLoader2(placement);
        } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            return new InterstitialAdLoader2(placement);
        } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new RewardedAdLoader(placement);
        }
        return new BannerAdLoader2(placement);
    }


    public void releaseLoader(String placement) {
        AdLoader2 loader = loaders.remove(placement);
        if (loader != null) {
            loader.stopWork();
        }
    }

    public boolean isLoaded(String placement) {
        AdLoader2 loader = loaders.get(placement);
        if (loader == null) {
            return false;
        }
        return loader.isLoadComplete();
    }

    public void load(final String placement, final boolean autoLoad, final OptAdLoadListener callback) {
        Context context = AdConfig2.getInstance().getContext();
        AdConfigManager.getInstance().requestConfig(context, placement, new AdConfigManager.ConfigCallback() {
            @Override
            public void onWithConfig() {
                // An existing loader is reused even if the strategy mode has changed since it was
                // created; only refreshStrategies swaps it.
                AdLoader2 loader = loaders.get(placement);
                if (loader == null) {
                    loader = createLoader(placement);
                    if (loader == null) {
                        // A null loader means the rule or its setting is missing, so the same
                        // no-config error is reported as in onWithoutConfig.
                        if (callback != null) {
                            OptAdErrorEnum no_config = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                            callback.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(no_config.getCode(), 0, no_config.getMsg()));
                        }
                        return;
                    }
                    // The loader is stored before load starts, so isLoaded and refreshStrategies
                    // can see it while it works.
                    loaders.put(placement, loader);
                }
                loader.load(autoLoad, callback);
                // Pause auto loading while the app is in the background if the config asks for it
                if(autoLoad && SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground()
                && !ActivityTracker.getInstance().isInForeground()){
                    // The loader is still created, registered and started before being stopped
                    // here.
                    loader.stopWork();
                }
            }

            @Override
            public void onWithoutConfig() {
                if (callback != null) {
                    OptAdErrorEnum no_config = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                    callback.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(no_config.getCode(), 0, no_config.getMsg()));
                }
            }
        });
    }

    /**
     * Walks every stored loader and rebuilds those whose getLoadState() differs from the
     * configured strategy mode. put only replaces the value of a key already in the map, which is
     * not a structural change, so it does not break the entrySet iteration.
     */
    public void refreshStrategies(){
        Context context = AdConfig2.getInstance().getContext();
        for (Map.Entry<String, AdLoader2> entry : loaders.entrySet()) {
            AdLoader2 loader = entry.getValue();
            if (loader == null) {
                continue;
            }
            // The preload flag and listener are read from the old loader before it is stopped, so
            // the replacement can inherit them.
            boolean preloadEnabled = loader.isPreloadEnabled();
            String placement = entry.getKey();
            OptAdLoadListener loadListener = loader.getLoadListener();
            AdPlacementData.AdPlacementRule placementRule = AdConfigManager.getInstance().getPlacementRule(context,placement);
            // Placements whose rule or setting is missing keep their current loader untouched.
            if (placementRule != null && placementRule.getSetting() != null && placementRule.getSetting().getStrategyMode() != loader.getLoadState()) {
                loader.stopAutoLoad();
                AdLoader2 loader2 = createLoader(placement);
                if (loader2 ==null){
                    // When no replacement can be built, the stopped old loader stays in the map
                    // and the listener gets the no-config error.
                    OptAdErrorEnum no_config = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                    if (loadListener!=null){
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(no_config.getCode(), 0, no_config.getMsg()));
                    }
                } else {
                    loaders.put(placement, loader2);
                    // The replacement is loaded, with autoLoad true, only if the old loader had
                    // preload enabled; otherwise it waits until the next load call reuses it.
                    if (preloadEnabled){
                        loader2.load(true,loadListener);
                        // Same background pause as in load, without the autoLoad test, because
                        // this load always passes true.
                        if(SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().isDisableAutoLoadInBackground()
                                && !ActivityTracker.getInstance().isInForeground()){
                            loader2.stopWork();
                        }
                    }
                }
            }
        }

    }

    /**
     * Removing the entry means the next load call builds a fresh loader for this placement.
     */
    public void stopAutoLoad(String placement) {
        AdLoader2 loader = loaders.remove(placement);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }


    /**
     * Returns the live map, so changes made by callers affect the manager directly.
     */
    public Map<String, AdLoader2> getLoaders() {
        return loaders;
    }
}

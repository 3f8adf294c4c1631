package ads.strategy;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdLoadManager;
import ad.cache.loader.AdLoader2;
import ad.cache.AdCacheManager;
import ads.cache.AdCache;

/**
 * A format's loader of the mix strategy: StrategyLoaders gives it the format's cache entries and
 * the cache manager that keeps them.
 */
public abstract class MixStrategy<T extends AdCache<?>> extends AdLoadManager<T, AdCacheManager<T>> implements AdLoader2 {

    public MixStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public void load(boolean preload, OptAdLoadListener listener) {
        this.preloadEnabled = preload;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        preloadEnabled = false;
        stopWork();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public int getLoadState() {
        return STRATEGY_MODE_MIX;
    }
}

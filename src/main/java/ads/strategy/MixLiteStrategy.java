package ads.strategy;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdCacheLoader;
import ad.cache.loader.AdLoader2;
import ad.cache.AdCacheManager;
import ads.cache.AdCache;

/**
 * A format's loader of the mix-lite strategy: StrategyLoaders gives it the format's cache entries and
 * the cache manager that keeps them.
 */
public abstract class MixLiteStrategy<T extends AdCache<?>> extends AdCacheLoader<T, AdCacheManager<T>> implements AdLoader2 {

    public MixLiteStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public void load(boolean preload, OptAdLoadListener listener) {
        this.preload = preload;
        this.listener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        preload = false;
        stopWork();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return listener;
    }

    @Override
    public int getLoadState() {
        return MIX_LITE_STRATEGY;
    }
}

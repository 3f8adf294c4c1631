package ads.strategy;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AbstractAdLoader;
import ad.cache.loader.AdLoader2;
import ad.cache.AdCacheManager;
import ads.cache.AdCache;

/**
 * A format's loader of the waterfall strategy: StrategyLoaders gives it the format's cache entries and
 * the cache manager that keeps them.
 */
public abstract class WaterfallStrategy<T extends AdCache<?>> extends AbstractAdLoader<T, AdCacheManager<T>> implements AdLoader2 {

    public WaterfallStrategy(String placementId) {
        super(placementId);
    }

    @Override
    public void load(boolean preload, OptAdLoadListener listener) {
        this.autoRefresh = preload;
        this.listener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        autoRefresh = false;
        stopWork();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return listener;
    }

    @Override
    public int getLoadState() {
        return MODE_WATERFALL;
    }
}

package ads.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.UUID;

import ad.cache.AdCacheManager;
import ad.manager.LoaderManager;
import ads.cache.AdCache;
import request.AdRequest2;

/**
 * The three strategy loaders for one ad format: each builds the format's cache entries and keeps
 * them in the format's cache manager.
 */
public final class StrategyLoaders {

    /** The constructor every cache entry (ads.cache.*Cache) has. */
    public interface CacheFactory<T> {
        T create(Context context, long requestId, String scene, String placementId, OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback);
    }

    /**
     * The loader for a rule's strategy mode; unknown modes get the mix strategy. The store and
     * factory are captured before the loader bases' constructors ask for the cache manager.
     */
    public static <T extends AdCache<?>> LoaderManager.LoaderFactory of(final AdCacheManager<T> store, final CacheFactory<T> caches) {
        return (mode, placementId) -> {
            if (mode == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new WaterfallStrategy<T>(placementId) {
                    @Override
                    public T createLoader(Context c, long start, String scene, String id, OptAdInfoInner info, AdRequest2 request) {
                        return caches.create(c, start, scene, id, info, instanceUuid, request);
                    }

                    @Override
                    public AdCacheManager<T> getCacheManager() {
                        return store;
                    }
                };
            } else if (mode == ControllerData.STRATEGY_MODE_MIX_LITE) {
                return new MixLiteStrategy<T>(placementId) {
                    @Override
                    public T createLoadTask(Context c, long start, String scene, String id, OptAdInfoInner info, AdRequest2 request) {
                        return caches.create(c, start, scene, id, info, sessionId, request);
                    }

                    @Override
                    public AdCacheManager<T> getCacheManager() {
                        return store;
                    }
                };
            }
            return new MixStrategy<T>(placementId) {
                @Override
                public T createAd(Context c, long start, String scene, String id, OptAdInfoInner info, AdRequest2 request) {
                    return caches.create(c, start, scene, id, info, sessionId, request);
                }

                @Override
                public AdCacheManager<T> getCacheStore() {
                    return store;
                }
            };
        };
    }
}

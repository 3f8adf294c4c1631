/*
 * Binds the cache loader to one placement using MIX_LITE_STRATEGY. load records the preload flag
 * and listener, then starts work, and stopAutoLoad clears the flag and stops it. Load tasks are
 * ads.cache.BannerCache instances tagged with sessionId, and the cache manager is the
 * ads.banner.loader.BannerCache singleton.
 */
package ad.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdCacheLoader;
import ad.cache.loader.AdLoader2;
import ads.cache.BannerCache;
import request.AdRequest2;

public class RewardedAdLoader extends AdCacheLoader implements AdLoader2 {


    @Override
    public void load(boolean preload, OptAdLoadListener listener) {
        // The flag and listener are set before startWork so the started work reads the new values.
        // false is always passed to startWork.
        this.preload = preload;
        this.listener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        // preload stays false until the next load call.
        preload = false;
        stopWork();
    }

    public RewardedAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    public BannerCache createLoadTask(Context ctx, long start, String placementId,
            String placementUuid, OptAdInfoInner config, AdRequest2 param) {
        // Each task carries sessionId along with the caller's arguments.
        return new BannerCache(ctx, start, placementId, placementUuid, config, sessionId, param);
    }

    @Override
    public ads.banner.loader.BannerCache getCacheManager() {
        return ads.banner.loader.BannerCache.getInstance();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return listener;
    }

    @Override
    public int getLoadState() {
        return MIX_LITE_STRATEGY;
    }

    @Override
    public void putExtra(String key, Object value) {
        super.putExtra(key, value);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }
}

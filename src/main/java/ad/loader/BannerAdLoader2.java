/*
 * Binds the shared load manager to one placement. load records the auto-load flag and listener,
 * then starts work, and stopAutoLoad clears the flag and stops it. The remaining overrides supply
 * what the base class asks for: a factory for load tasks, the cache singleton, the listener and
 * the strategy constant.
 */
package ad.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdLoadManager;
import ad.cache.loader.AdLoader2;
import ads.cache.BannerCache;
import request.AdRequest2;

/**
 * Banner loader using STRATEGY_MODE_MIX. Load tasks are tagged with sessionId and cached in the
 * BannerCache singleton.
 */
public class BannerAdLoader2 extends AdLoadManager implements AdLoader2 {

    @Override
    public void load(boolean preload, OptAdLoadListener listener) {
        // Both fields are assigned before startWork, so the work it starts sees the new flag and
        // listener. This loader always passes false to startWork.
        this.preloadEnabled = preload;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        // The flag is cleared before stopWork. Auto-loading resumes only after another load call
        // sets it again.
        preloadEnabled = false;
        stopWork();
    }

    public BannerAdLoader2(String placementId) {
        super(placementId);
    }

    @Override
    public BannerCache createAd(Context ctx, long start, String placementId,
            String placementUuid, OptAdInfoInner config, AdRequest2 param) {
        // Each task gets the arguments passed in plus this loader's sessionId, so tasks from one
        // session share that tag.
        return new BannerCache(ctx, start, placementId, placementUuid, config, sessionId, param);
    }

    @Override
    public ads.banner.loader.BannerCache getCacheStore() {
        return ads.banner.loader.BannerCache.getInstance();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public int getLoadState() {
        return STRATEGY_MODE_MIX;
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

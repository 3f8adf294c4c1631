package ads.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdCacheLoader;
import ad.cache.loader.AdLoader2;
import ad.manager.AdManager;
import ads.cache.InterstitialCache;
import request.AdRequest2;

/**
 * Interstitial loader of the mix-lite strategy: its ads are cached in AdManager.
 */
public class MixLiteStrategy extends AdCacheLoader<InterstitialCache, AdManager> implements AdLoader2 {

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
    public InterstitialCache createLoadTask(Context ctx, long start, String placementId,
            String placementUuid, OptAdInfoInner config, AdRequest2 param) {
        return new InterstitialCache(ctx, start, placementId, placementUuid, config, sessionId, param);
    }

    @Override
    public AdManager getCacheManager() {
        return AdManager.getInstance();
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

package ads.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdLoadManager;
import ad.cache.loader.AdLoader2;
import ad.manager.AdManager;
import ads.cache.InterstitialCache;
import request.AdRequest2;

/**
 * Interstitial loader of the mix strategy: its ads are cached in AdManager.
 */
public class MixStrategy extends AdLoadManager<InterstitialCache, AdManager> implements AdLoader2 {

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
    public InterstitialCache createAd(Context ctx, long start, String placementId,
            String placementUuid, OptAdInfoInner config, AdRequest2 param) {
        return new InterstitialCache(ctx, start, placementId, placementUuid, config, sessionId, param);
    }

    @Override
    public AdManager getCacheStore() {
        return AdManager.getInstance();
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

package ads.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AbstractAdLoader;
import ad.cache.loader.AdLoader2;
import ad.manager.AdManager;
import ads.cache.InterstitialCache;
import request.AdRequest2;

/**
 * Interstitial loader of the waterfall strategy: its ads are cached in AdManager.
 */
public class WaterfallStrategy extends AbstractAdLoader<InterstitialCache, AdManager> implements AdLoader2 {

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
    public InterstitialCache createLoader(Context ctx, long start, String placementId,
            String placementUuid, OptAdInfoInner config, AdRequest2 param) {
        return new InterstitialCache(ctx, start, placementId, placementUuid, config, instanceUuid, param);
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
        return MODE_WATERFALL;
    }
}

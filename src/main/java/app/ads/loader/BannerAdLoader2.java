/*
 * Banner placement loader built on the AdCacheLoader base. It builds NativeCache load tasks tagged
 * with the inherited sessionId and stores results through the shared FitNotifyManager singleton.
 * It reports MIX_LITE_STRATEGY as its load mode. load records the repeat flag and the listener
 * before calling startWork(false), so getLoadListener already returns the new listener when work
 * starts. stopAutoLoad clears the flag before calling stopWork.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdCacheLoader;
import ad.cache.loader.AdLoader2;

import ads.cache.NativeCache;

import ads.manager.FitNotifyManager;
import request.AdRequest2;

public class BannerAdLoader2 extends AdCacheLoader implements AdLoader2 {

    public BannerAdLoader2(String placementId) {
        super(placementId);
    }

    @Override
    public NativeCache createLoadTask(Context context, long startTime, String placementId, String object, OptAdInfoInner optAdInfoInner, AdRequest2 adRequest) {
        // Each call creates a new NativeCache, and passing this loader's sessionId ties every task
        // to this loader.
        return new NativeCache(context, startTime, placementId, object, optAdInfoInner, this.sessionId, adRequest);
    }

    @Override
    public FitNotifyManager getCacheManager() {
        return FitNotifyManager.getInstance();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return this.listener;
    }

    @Override
    public int getLoadState() {
        return MIX_LITE_STRATEGY;
    }

    @Override
    public void putExtra(String key, Object data) {
        super.putExtra(key, data);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void load(boolean loop, OptAdLoadListener adLoadListener) {
        preload = loop;
        listener = adLoadListener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        preload = false;
        stopWork();
    }
}

/*
 * Splash placement loader built on the AdLoadManager base. It creates NativeCache ads tagged with
 * the inherited sessionId, stores results through the shared FitNotifyManager singleton via
 * getCacheStore and reports STRATEGY_MODE_MIX as its load mode. load stores preloadEnabled and
 * loadListener before startWork(false), so getLoadListener returns the new listener when work
 * starts. stopAutoLoad turns preloadEnabled off before calling stopWork.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AdLoadManager;
import ad.cache.loader.AdLoader2;

import ads.cache.NativeCache;

import ads.manager.FitNotifyManager;
import request.AdRequest2;

public class SplashAdLoader2 extends AdLoadManager implements AdLoader2 {

    public SplashAdLoader2(String placementId) {
        super(placementId);
    }

    @Override
    public NativeCache createAd(Context context, long startTime, String placementId, String object, OptAdInfoInner optAdInfoInner, AdRequest2 adRequest) {
        // Every call returns a new NativeCache, and this loader's sessionId marks each one as
        // belonging to it.
        return new NativeCache(context, startTime, placementId, object, optAdInfoInner, this.sessionId, adRequest);
    }

    @Override
    public FitNotifyManager getCacheStore() {
        return FitNotifyManager.getInstance();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public int getLoadState() {
        return STRATEGY_MODE_MIX;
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
    public void load(boolean autoLoad, OptAdLoadListener adLoadListener) {
        preloadEnabled = autoLoad;
        loadListener = adLoadListener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        preloadEnabled = false;
        stopWork();
    }
}

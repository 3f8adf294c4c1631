/*
 * Adapts the inherited load manager to the AdLoader2 interface for one placement id. load records
 * the auto-load flag and the listener, then starts the inherited work; stopAutoLoad clears the
 * flag and stops it. Each load attempt that createAd builds is a RewardedCache carrying the
 * inherited sessionId, and results are kept in the shared RewardCacheManager singleton.
 */
package app.ad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.RewardedCache;
import ad.cache.loader.AdLoadManager;
import ad.cache.loader.AdLoader2;
import request.AdRequest2;
import app.reward.RewardCacheManager;

public class BannerAd2 extends AdLoadManager implements AdLoader2 {

    public BannerAd2(String placementId) {
        super(placementId);
    }

    @Override
    public RewardedCache createAd(Context context, long lastPreloadTimestamp, String placementId, String oppoId, OptAdInfoInner adInfo, AdRequest2 adRequest) {
        return new RewardedCache(context, lastPreloadTimestamp, placementId, oppoId, adInfo, sessionId, adRequest);
    }

    @Override
    public RewardCacheManager getCacheStore() {
        return RewardCacheManager.getInstance();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener listener) {
        // The flag and listener are stored before startWork(false), so getLoadListener already
        // returns this call's listener once work begins.
        this.preloadEnabled = autoLoad;
        this.loadListener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        preloadEnabled = false;
        stopWork();
    }

    @Override
    public int getLoadState() {
        // Reports STRATEGY_MODE_MIX as this loader's mode.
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

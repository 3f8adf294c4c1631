/*
 * Adapts the inherited abstract loader to the AdLoader2 interface for one placement id. load
 * records the autoRefresh flag and the listener, then starts the inherited work; stopAutoLoad
 * clears the flag and stops it. createLoader builds each attempt as a RewardedCache carrying the
 * inherited instanceUuid, and results go to the shared RewardCacheManager singleton.
 */
package app.ad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.cache.RewardedCache;
import ad.cache.loader.AbstractAdLoader;
import ad.cache.loader.AdLoader2;
import request.AdRequest2;
import app.reward.RewardCacheManager;

public class RewardedAd2 extends AbstractAdLoader implements AdLoader2 {

    public RewardedAd2(String placementId) {
        super(placementId);
    }

    @Override
    public RewardedCache createLoader(Context context, long lastPreloadTimestamp, String placementId, String oppoId, OptAdInfoInner adInfo, AdRequest2 adRequest) {
        return new RewardedCache(context, lastPreloadTimestamp, placementId, oppoId, adInfo, instanceUuid, adRequest);
    }

    @Override
    public RewardCacheManager getCacheManager() {
        return RewardCacheManager.getInstance();
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return listener;
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener listener) {
        // The flag and listener are stored before startWork(false), so getLoadListener already
        // returns this call's listener when work begins.
        this.autoRefresh = autoLoad;
        this.listener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        autoRefresh = false;
        stopWork();
    }

    @Override
    public int getLoadState() {
        return MODE_WATERFALL;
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

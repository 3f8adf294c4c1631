/*
 * Feed placement loader built on the AbstractAdLoader base. It creates NativeCache loaders tagged
 * with the inherited instanceUuid, stores results through the shared FitNotifyManager singleton
 * and reports MODE_WATERFALL as its load mode. load sets autoRefresh and the listener before
 * startWork(false), so getLoadListener returns the new listener once work begins. stopAutoLoad
 * clears autoRefresh first and then calls stopWork.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AbstractAdLoader;
import ad.cache.loader.AdLoader2;

import ads.cache.NativeCache;

import ads.manager.FitNotifyManager;
import request.AdRequest2;

public class FeedAdLoader extends AbstractAdLoader implements AdLoader2 {

    public FeedAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    public NativeCache createLoader(Context context, long startTime, String placementId, String object, OptAdInfoInner optAdInfoInner, AdRequest2 adRequest) {
        // A fresh NativeCache is built per call, and passing instanceUuid links each one back to
        // this loader instance.
        return new NativeCache(context, startTime, placementId, object, optAdInfoInner, instanceUuid, adRequest);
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
        return MODE_WATERFALL;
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
        autoRefresh = autoLoad;
        listener = adLoadListener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        autoRefresh = false;
        stopWork();
    }
}

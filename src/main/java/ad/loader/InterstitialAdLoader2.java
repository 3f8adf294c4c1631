/*
 * Binds the abstract loader to one placement using MODE_WATERFALL. load records the autoRefresh
 * flag and listener, then starts work, and stopAutoLoad clears the flag and stops it. Load tasks
 * are built as ads.cache.BannerCache instances tagged with instanceUuid. The cache manager is the
 * ads.banner.loader.BannerCache singleton.
 */
package ad.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.cache.loader.AbstractAdLoader;
import ad.cache.loader.AdLoader2;
import ads.cache.BannerCache;
import request.AdRequest2;

public class InterstitialAdLoader2 extends AbstractAdLoader implements AdLoader2 {

    @Override
    public void load(boolean preload, OptAdLoadListener listener) {
        // Both fields are set before startWork, so the started work sees them. startWork is always
        // called with false here.
        autoRefresh = preload;
        this.listener = listener;
        startWork(false);
    }

    @Override
    public void stopAutoLoad() {
        // autoRefresh is cleared before stopWork, so only a new load call turns it back on.
        autoRefresh = false;
        stopWork();
    }

    public InterstitialAdLoader2(String placementId) {
        super(placementId);
    }

    @Override
    public BannerCache createLoader(Context ctx, long start, String placementId,
            String placementUuid, OptAdInfoInner config, AdRequest2 param) {
        // The fourth-from-last argument is instanceUuid, whereas the banner and rewarded loaders
        // pass sessionId.
        return new BannerCache(ctx, start, placementId, placementUuid, config, instanceUuid, param);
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

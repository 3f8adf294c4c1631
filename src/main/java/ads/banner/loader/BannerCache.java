/*
 * Holds one process-wide banner cache, created lazily with double-checked locking on the volatile
 * instance field so concurrent first calls build a single object.
 */
package ads.banner.loader;

import ad.cache.AdCacheManager;

public class BannerCache extends AdCacheManager<ads.cache.BannerCache> {
    public static volatile BannerCache instance;

    public static BannerCache getInstance() {
        if (instance == null) {
            synchronized (BannerCache.class) {
                if (instance == null) {
                    instance = new BannerCache();
                }
            }
        }
        return instance;
    }

}

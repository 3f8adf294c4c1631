/*
 * Gives the app-open cache manager one lazily created instance that all callers share.
 */
package ad.cache.appopen;

import ad.cache.AdCacheManager;
import ads.cache.AppOpenCache;

/**
 * The app-open ads loaded for each placement.
 */
public class AppOpenCacheManager extends AdCacheManager<AppOpenCache> {
    public static volatile AppOpenCacheManager instance;

    public static AppOpenCacheManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenCacheManager.class) {
                // Checked again under the class lock, so two threads racing on the first call
                // build only one manager.
                if (instance == null) {
                    instance = new AppOpenCacheManager();
                }
            }
        }
        return instance;
    }
}

/*
 * Keeps native-ad cache entries in one lazily created manager that the whole process shares.
 */
package ads.manager;

import ad.cache.AdCacheManager;
import ads.cache.NativeCache;

/**
 * The native ads loaded for each placement.
 */
public class FitNotifyManager extends AdCacheManager<NativeCache> {
    public static volatile FitNotifyManager instance;

    public static FitNotifyManager getInstance() {
        if (instance == null) {
            synchronized (FitNotifyManager.class) {
                // Rechecked under the class lock so that concurrent first calls create a single
                // instance.
                if (instance == null) {
                    instance = new FitNotifyManager();
                }
            }
        }
        return instance;
    }
}

/*
 * Process-wide cache of interstitial entries, created lazily once under a class lock with a double
 * null check.
 */
package ad.manager;

import ad.cache.AdCacheManager;
import ads.cache.InterstitialCache;

public class AdManager extends AdCacheManager<InterstitialCache> {
    public static volatile AdManager instance;
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager();
            }
        }
        return instance;
    }
}

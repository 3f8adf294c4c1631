/*
 * Holds the splash ads, which use the app-open entry type, behind one instance built on first
 * request.
 */
package ad.cache.splash;

import ad.cache.AdCacheManager;
import ads.cache.AppOpenCache;

/**
 * The splash (app-open format) ads loaded for each placement.
 */
public class SplashCacheManager extends AdCacheManager<AppOpenCache> {
    public static volatile SplashCacheManager instance;

    public static SplashCacheManager getInstance() {
        // The unlocked outer check skips taking the lock on every call once the instance exists.
        if (instance == null) {
            synchronized (SplashCacheManager.class) {
                if (instance == null) {
                    instance = new SplashCacheManager();
                }
            }
        }
        return instance;
    }
}

/*
 * Gives the rewarded-interstitial cache manager one shared instance, built the first time it is
 * requested.
 */
package ad.cache.rewardedinterstitial;

import ad.cache.AdCacheManager;
import ads.cache.RewardedInterstitialCache;

/**
 * The rewarded interstitial ads loaded for each placement.
 */
public class RewardedInterstitialCacheManager extends AdCacheManager<RewardedInterstitialCache> {
    /**
     * Volatile, so a thread that sees a non-null value outside the lock also sees the fully
     * constructed object.
     */
    public static volatile RewardedInterstitialCacheManager instance;

    public static RewardedInterstitialCacheManager getInstance() {
        if (instance == null) {
            synchronized (RewardedInterstitialCacheManager.class) {
                if (instance == null) {
                    instance = new RewardedInterstitialCacheManager();
                }
            }
        }
        return instance;
    }
}

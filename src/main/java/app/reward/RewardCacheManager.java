/*
 * Process-wide cache of rewarded ads, shared by every PlacementRewardAd; all of its caching
 * behaviour is inherited from AdCacheManager.
 */
package app.reward;

import ad.cache.AdCacheManager;
import ads.cache.RewardedCache;

public class RewardCacheManager extends AdCacheManager<RewardedCache> {

    public static volatile RewardCacheManager instance;

    public static RewardCacheManager getInstance() {
        if (instance == null) {
            synchronized (RewardCacheManager.class) {
                if (instance == null) {
                    instance = new RewardCacheManager();
                }
            }
        }
        return instance;
    }
}

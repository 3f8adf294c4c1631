/*
 * Fans out cache maintenance to the ad caches of each format, so one call prunes, filters or
 * remaps all of them. cleanUnavailableAds, removeAdsNotForPlatform and setPlacementsByAdId call
 * the same method on the same eight caches in a fixed order. removeAdsInPlacementForType instead
 * routes to a single cache chosen by its integer adType. Every method is static and keeps no state
 * of its own; the caches are reached through their singletons and the static
 * OptMixBannerNative.CACHE.
 */
package ad.cache;

import java.util.List;
import java.util.Map;

import ad.cache.appopen.AppOpenCacheManager;
import ads.manager.FitNotifyManager;
import ad.cache.rewardedinterstitial.RewardedInterstitialCacheManager;
import ad.cache.splash.SplashCacheManager;
import ad.manager.AdManager;
import ads.banner.loader.BannerCache;
import app.reward.RewardCacheManager;
import com.jalvator.ads.optAdApi.ad.OptMixBannerNative;

public class AdCacheDispatcher {

    public static void cleanUnavailableAds() {
        FitNotifyManager.getInstance().removeUnavailableAds();
        BannerCache.getInstance().removeUnavailableAds();
        AdManager.getInstance().removeUnavailableAds();
        SplashCacheManager.getInstance().removeUnavailableAds();
        RewardCacheManager.getInstance().removeUnavailableAds();
        AppOpenCacheManager.getInstance().removeUnavailableAds();
        RewardedInterstitialCacheManager.getInstance().removeUnavailableAds();
        OptMixBannerNative.CACHE.removeUnavailableAds();
    }

    /**
     * Each cache applies its own removeAdsNotForPlatform rule; in AdCacheManager that drops
     * entries whose platform id equals the argument, along with expired entries and entries whose
     * SDK is not initialized.
     */
    public static void removeAdsNotForPlatform(int platform) {
        FitNotifyManager.getInstance().removeAdsNotForPlatform(platform);
        BannerCache.getInstance().removeAdsNotForPlatform(platform);
        AdManager.getInstance().removeAdsNotForPlatform(platform);
        SplashCacheManager.getInstance().removeAdsNotForPlatform(platform);
        RewardCacheManager.getInstance().removeAdsNotForPlatform(platform);
        AppOpenCacheManager.getInstance().removeAdsNotForPlatform(platform);
        RewardedInterstitialCacheManager.getInstance().removeAdsNotForPlatform(platform);
        OptMixBannerNative.CACHE.removeAdsNotForPlatform(platform);
    }

    public static void removeAdsInPlacementForType(int platform, int adType, String placement) {
        // Only one cache is touched, picked by adType: for example adType 3 reaches only
        // SplashCacheManager. Any adType outside 1 to 7 does nothing, and OptMixBannerNative.CACHE
        // has no branch here.
        if (2 == adType) {
            AdManager.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        } else if (5 == adType) {
            FitNotifyManager.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        } else if (1 == adType) {
            BannerCache.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        } else if (3 == adType) {
            SplashCacheManager.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        } else if (4 == adType) {
            RewardCacheManager.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        } else if (6 == adType) {
            AppOpenCacheManager.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        } else if (7 == adType) {
            RewardedInterstitialCacheManager.getInstance().removeAdsNotForPlatformInPlacement(platform, placement);
        }
    }

    /**
     * The same map instance goes to every cache; AdCacheManager stores the reference without
     * copying, so later edits to the map or its lists are seen by every cache of that kind holding
     * it.
     */
    public static void setPlacementsByAdId(Map<String, List<String>> ids) {
        FitNotifyManager.getInstance().setPlacementsByAdId(ids);
        BannerCache.getInstance().setPlacementsByAdId(ids);
        AdManager.getInstance().setPlacementsByAdId(ids);
        SplashCacheManager.getInstance().setPlacementsByAdId(ids);
        RewardCacheManager.getInstance().setPlacementsByAdId(ids);
        AppOpenCacheManager.getInstance().setPlacementsByAdId(ids);
        RewardedInterstitialCacheManager.getInstance().setPlacementsByAdId(ids);
        OptMixBannerNative.CACHE.setPlacementsByAdId(ids);
    }
}

/*
 * Holds cached ads per placement, each list kept in descending ecpm order, and lets callers count,
 * fetch, prune and remove them. cacheAd looks up every placement mapped to the ad's id in
 * placementsByAdId, inserts the same cache object into each placement's list through insertByEcpm,
 * and wakes one queued render listener per placement. The lookup and prune methods drop null,
 * expired or info-less entries as they pass. They also drop entries whose platform is missing from
 * AdPlatformRegistry or failed to initialize. Most methods synchronize on the instance;
 * setPlacementsByAdId, registerAvailabilityChecker, insertByEcpm and direct use of the public maps
 * do not.
 */
package ad.cache;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import ads.cache.AdCache;

import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;

import ads.platform.AdPlatform;

public class AdCacheManager<T extends AdCache<?>> {

    /**
     * Per placement, up to 30 waiting listeners with the newest at the head; cacheAd takes one
     * from the head each time an ad lands in that placement.
     */
    public Map<String, LinkedBlockingDeque<OptAdRenderShowListener>> renderShowListeners = new HashMap<>();
    /**
     * Read only by removeAd; entries are set through registerAvailabilityChecker, one checker per
     * placement.
     */
    public Map<String, AvailabilityChecker> availabilityCheckers = new HashMap<>();

    //广告id对应的多个广告位 key->adId value->placementIds
    public Map<String, List<String>> placementsByAdId = new HashMap<>();
    //不同广告位对应的广告缓存 key->placementId
    public Map<String, List<T>> cachedAds = new HashMap<>();

    /**
     * 缓存cache到adId对应的所有placementId中
     *
     * @param placementId 广告位
     * @param cache       广告缓存
     */
    public synchronized void cacheAd(String placementId, T cache) {
        // getAdInfo() must not return null here, or the dereference throws before anything is
        // cached.
        String adId = cache.getAdInfo().getAdId();
        List<String> placements = placementsByAdId.get(adId);
        if (placements == null) {
            placements = new ArrayList<>();
            placementsByAdId.put(adId, placements);
        }
        // The placement list belongs to placementsByAdId, so adding here also changes the map
        // passed to setPlacementsByAdId. Example: ad id A maps to [p1]; cacheAd("p2", c) makes it
        // [p1, p2] and puts c into both placement lists.
        if (placements.isEmpty() || !placements.contains(placementId)) {
            placements.add(placementId);
        }

        for (String p : placements) {
            List<T> ads = cachedAds.get(p);
            if (ads == null) {
                ads = new ArrayList();
                cachedAds.put(p, ads);
            }

            // The same object sits in several lists, which is why removeAd scans every placement.
            insertByEcpm(ads, cache);
        }

        // Runs only after all inserts, so a woken listener can already find the ad in its
        // placement; at most one listener per placement is woken per cached ad.
        for (String p : placements) {
            LinkedBlockingDeque<OptAdRenderShowListener> listeners = renderShowListeners.get(p);
            if (listeners != null) {
                OptAdRenderShowListener listener = listeners.pollFirst();
                if (listener != null) {
                    listener.onAdDelayReady();
                }
            }
        }
        // Logs the whole cache, all placements, on each call.
        AdLog.d("algorithm", "[" + placementId + "] ===============================");
        Set<Map.Entry<String, List<T>>> set = cachedAds.entrySet();
        Iterator<Map.Entry<String, List<T>>> iterator = set.iterator();
        while (iterator.hasNext()) {
            List<T> list = iterator.next().getValue();
            for (T cacheBase : list) {
                AdLog.d("algorithm", "[" + placementId + "] get cache ==========");
                if (null != cacheBase) {
                    AdLog.d("algorithm", "[" + placementId + "] cache" + ":" + cacheBase.getInstanceId() + " " + "ecpm:" + cacheBase.getEcpm());
                }
            }
        }
        AdLog.d("algorithm", "[" + placementId + "] ===============================");
    }

    /**
     * Keeps the list in descending ecpm; a new entry goes before the first strictly smaller one,
     * so ties land after existing equal entries. Example: [5, 3] plus 4 gives [5, 4, 3]; plus 3
     * gives [5, 3, 3] through the last-index branch. The breaks are needed because each insertion
     * grows the list the loop is walking.
     */
    public final void insertByEcpm(List<T> ads, T cache) {
        if (ads.isEmpty()) {
            ads.add(cache);
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            if (cache.getEcpm() > ads.get(i).getEcpm()) {
                ads.add(i, cache);
                break;
            } else {
                if (i == ads.size() - 1) {
                    ads.add(cache);
                    break;
                }
            }
        }
    }

    /**
     * When all 30 slots are taken, the tail, the oldest listener, is dropped to make room, so the
     * new one always fits at the head.
     */
    public synchronized void addRenderShowListener(String placementId, OptAdRenderShowListener listener) {
        LinkedBlockingDeque<OptAdRenderShowListener> listeners = renderShowListeners.get(placementId);
        if (listeners == null) {
            listeners = new LinkedBlockingDeque<>(30);;
            renderShowListeners.put(placementId, listeners);
        }
        if (listeners.remainingCapacity() <= 0) {
            listeners.pollLast();
        }
        listeners.offerFirst(listener);
    }

    /**
     * 移除所有已过期的广告缓存
     */
    public synchronized void removeUnavailableAds() {
        // An entry survives only if it is non-null, has a non-expired ad and has ad info, and its
        // platform is registered and initialized. Emptied lists stay in cachedAds as keys.
        Set<Map.Entry<String, List<T>>> entrySet = cachedAds.entrySet();
        for (Map.Entry<String, List<T>> pAds : entrySet) {
            Iterator<T> iterator = pAds.getValue().iterator();
            while (iterator.hasNext()) {
                T cache = iterator.next();
                if (cache != null && cache.getAd() != null && !cache.getAd().isExpired()) {
                    if (cache.getAdInfo() == null) {
                        iterator.remove();
                        continue;
                    }
                    AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(cache.getAdInfo().getPlatformId());
                    if (adPlatform == null || !adPlatform.isInitSucceed()) {
                        // 如果广告所属sdk初始化失败也删掉暂时
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Counts and prunes only by null and expiry; unlike getAvailableAd it ignores ad info and
     * platform state, so the count can include entries that getAvailableAd would discard.
     */
    public synchronized int countAvailableAds(String placementId) {
        List<T> ads = cachedAds.get(placementId);
        if (ads == null) {
            return 0;
        }

        Iterator<T> iterator = ads.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            T cache = iterator.next();
            if (cache != null && cache.getAd() != null && !cache.getAd().isExpired()) {
                count++;
            } else {
                iterator.remove();
            }
        }
        return count;
    }

    /**
     * Returns the first usable entry, which is the highest ecpm because lists are kept sorted. Bad
     * entries before it are removed on the way; it reads only this placement's list, so copies of
     * a removed ad in other placements remain. Each entry dropped for an uninitialized platform
     * asks the assist callback, when one is configured, to reinitialize the SDK.
     */
    public synchronized T getAvailableAd(String placementId) {
        List<T> ads = cachedAds.get(placementId);
        if (ads == null) {
            return null;
        }
        Iterator<T> iterator = ads.iterator();
        while (iterator.hasNext()) {
            T cache = iterator.next();
            if (cache != null && cache.getAd() != null && !cache.getAd().isExpired()) {
                if (cache.getAdInfo() == null) {
                    iterator.remove();
                    continue;
                }
                AdPlatform platform = AdPlatformRegistry.getInstance().getPlatform(cache.getAdInfo().getPlatformId());
                if (platform != null && platform.isInitSucceed()) {
                    return cache;
                } else {
                    if (SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().getAssistCallback() != null) {
                        SdkConfigManager.getInstance().getSdkConfig().getAssistCallback().reInitSdk();
                    }
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        return null;
    }

    /**
     * Entries of other platforms are passed over and left in place; only entries of the requested
     * platform, plus null, expired or info-less ones, can be removed.
     */
    public synchronized T getAvailableAdByPlatform(String placementId, int platform) {
        List<T> ads = cachedAds.get(placementId);
        if (ads == null) {
            return null;
        }
        Iterator<T> iterator = ads.iterator();
        while (iterator.hasNext()) {
            T cache = iterator.next();
            if (cache != null && cache.getAd() != null && !cache.getAd().isExpired()) {
                if (cache.getAdInfo() == null) {
                    iterator.remove();
                    continue;
                }
                if (platform == cache.getAdInfo().getPlatformId()) {
                    AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(platform);
                    if (adPlatform != null && adPlatform.isInitSucceed()) {
                        return cache;
                    } else {
                        if (SdkConfigManager.getInstance().getSdkConfig() != null && SdkConfigManager.getInstance().getSdkConfig().getAssistCallback() != null) {
                            SdkConfigManager.getInstance().getSdkConfig().getAssistCallback().reInitSdk();
                        }
                        iterator.remove();
                    }
                }
            } else {
                iterator.remove();
            }
        }
        return null;
    }

    /**
     * 获取对应广告位的广告缓存列表，如果没有则创建一个
     *
     * @param placementId 广告位
     */
    public synchronized List<T> getOrCreateAdList(String placementId) {
        // Returns the stored list itself, so entries added through it bypass insertByEcpm ordering
        // and the placement fan-out of cacheAd.
        List<T> cacheList = cachedAds.get(placementId);
        if (cacheList == null) {
            cacheList = new ArrayList<>();
            cachedAds.put(placementId, cacheList);
        }

        return cacheList;
    }

    /**
     * 删除所有广告位中，该广告对应的缓存
     */
    public synchronized void removeAd(T cache) {
        // A null argument is ignored; otherwise removal goes by equals on each placement list and
        // takes out at most one occurrence per list.
        if (cache == null) {
            return;
        }
        Set<Map.Entry<String, List<T>>> entrySet = cachedAds.entrySet();
        for (Map.Entry<String, List<T>> entry : entrySet) {
            List<T> cachePool = entry.getValue();
            if (cachePool != null && !cachePool.isEmpty()) {
                cachePool.remove(cache);
            }
        }

        String pid = cache.getPlacementId();
        AvailabilityChecker checker = availabilityCheckers.get(pid);
        if (checker != null && !checker.isAvailable()) {
            if (cache.getAd() == null) {
                return;
            }

            String adId = cache.getAd().getAdId();
            List<String> pIds = placementsByAdId.get(adId);
            if (pIds != null) {
                for (String s : pIds) {
                    if (s.equals(pid)) {
                        continue;
                    }

                    AvailabilityChecker c = availabilityCheckers.get(s);
                    if (c != null && c.isAvailable()) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Removes entries whose platform id equals the argument; entries of other platforms stay
     * unless they are null, expired, lack ad info or belong to an uninitialized platform.
     */
    public synchronized void removeAdsNotForPlatform(int platform) {
        Set<Map.Entry<String, List<T>>> entrySet = cachedAds.entrySet();
        for (Map.Entry<String, List<T>> entry : entrySet) {
            Iterator<T> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                T cache = iterator.next();
                if (cache != null && cache.getAd() != null && !cache.getAd().isExpired()) {
                    if (cache.getAdInfo() == null) {
                        iterator.remove();
                        continue;
                    }
                    int platformId = cache.getAdInfo().getPlatformId();
                    AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(platformId);
                    if (platformId == platform || adPlatform == null || !adPlatform.isInitSucceed()) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Same rule as removeAdsNotForPlatform, applied only to the list whose key equals placement;
     * other placements keep their copies of the same ads.
     */
    public synchronized void removeAdsNotForPlatformInPlacement(int platform, String placement) {
        Set<Map.Entry<String, List<T>>> entrySet = cachedAds.entrySet();
        for (Map.Entry<String, List<T>> entry : entrySet) {
            if (!entry.getKey().equals(placement)) {
                continue;
            }
            Iterator<T> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                T cache = iterator.next();
                if (cache != null && cache.getAd() != null && !cache.getAd().isExpired()) {
                    if (cache.getAdInfo() == null) {
                        iterator.remove();
                        continue;
                    }
                    int platformId = cache.getAdInfo().getPlatformId();
                    AdPlatform adPlatform = AdPlatformRegistry.getInstance().getPlatform(platformId);
                    if (platformId == platform || adPlatform == null || !adPlatform.isInitSucceed()) {
                        iterator.remove();
                    }
                } else {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Replaces the map reference without copying and without the lock; cacheAd then reads and
     * appends to the given map's lists.
     */
    public void setPlacementsByAdId(Map<String, List<String>> ids) {
        placementsByAdId = ids;
    }

    /**
     * A later call for the same placement replaces the earlier checker.
     */
    public void registerAvailabilityChecker(String placementId, AvailabilityChecker availabilityChecker) {
        availabilityCheckers.put(placementId, availabilityChecker);
    }

    /**
     * Queried only in removeAd, for the removed ad's placement and the other placements sharing
     * its ad id.
     */
    public interface AvailabilityChecker {
        boolean isAvailable();
    }
}

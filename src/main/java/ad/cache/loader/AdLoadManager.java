/*
 * Keeps the per-placement ad cache topped up through a waterfall of loads. checkCache reads the
 * placement rule and tests whether the cache is full. If not, it either fetches a fresh list and
 * regroups it (full load) or reuses what is left of the last list (local load). A full load runs a
 * parallel pass on a background thread: one load chain per platform group, a bid stage and, under
 * dynamic floor, a pre-request for admobList. Each branch counts down mainLatch when it ends, and
 * a serial pass follows if the cache is still short. handleLoadResult caches each success and on a
 * failure moves the chain to its next entry. cacheChecking, loadComplete and the timers keep one
 * round running at a time, capped at 50 seconds. finishAlgorithm then notifies the listener and
 * schedules the next check.
 */
package ad.cache.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ad.cache.AdCacheManager;

import ad.cloudsmith.AdLoadUtils;
import ad.cloudsmith.WaterfallLevelManager;

import ad.params.AdPaid;

import ads.cache.AdCache;

import ads.core.AdConfigManager;

import ads.report.AdReporter;

import ads.sdk.AdConfig2;

import app.ads.TaskScheduler;

import app.bid.BidFailReason;
import app.bid.BidInfo;

import request.AdRequest2;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData.AdPlacementRule;

import executor.TaskExecutor;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import model.RetryConfig;
import model.TaskRecord;

import java.util.HashSet;

/**
 * T is the cached ad wrapper and R the store that keeps a list of T per placement; subclasses
 * supply the store through getCacheStore and build each ad through createAd.
 */
public abstract class AdLoadManager<T extends AdCache<?>, R extends AdCacheManager<T>> {

    public final String logTag = AdLoadManager.class.getSimpleName();
    public int adExtraMode;
    public long adExtraTime;
    public String adExtraTag;
    /**
     * Refreshed from the placement rule on every check and handed to AdReporter when a load round
     * starts and ends.
     */
    public TaskRecord adExtraInfo;
    /**
     * Next synthetic platform id handed out by mapPlatformId; groupInstances resets it to 2001
     * before each regrouping, so ids restart at 2001, 2002, ... on every full load.
     */
    public int nextPlatformId = 2001;
    /**
     * Full load list for the current round, in the order AdLoadUtils returned it and later
     * re-sorted by weight eCPM; writers lock on this list, and handleLoadResult removes entries
     * that fail.
     */
    public final List<OptAdInfoInner> cacheList = new ArrayList<>();
    /**
     * Entries whose load failed with code -2009; loadLocalFallback merges them back into
     * normalList on the next local load, and fetchLoadList discards them on a full load.
     */
    public final List<OptAdInfoInner> retryList = new ArrayList<>();
    /**
     * Lists rebuilt by groupInstances from cacheList: bid entries, ordinary entries for the serial
     * chain and, under dynamic floor only, platform-4 entries plus the last of them as a backup.
     */
    public final List<OptAdInfoInner> bidList = new ArrayList<>();
    public final List<OptAdInfoInner> normalList = new ArrayList<>();
    public final List<OptAdInfoInner> admobList = new ArrayList<>();
    public final List<OptAdInfoInner> admobBackupList = new ArrayList<>();
    /**
     * One list per platform key, holding the entries that beat the best cached eCPM of that key;
     * each group runs as one load chain in runParallelLoad.
     */
    public final List<List<OptAdInfoInner>> concurrentGroups = new ArrayList<>();
    /**
     * Platform keys of the last grouping, with 1001 standing for any bid entry; isCacheFull
     * compares it with the keys of the cached ads.
     */
    public final Set<Integer> platformSet = new HashSet<>();
    /**
     * Counted down once per finished branch (bid stage, each load chain, the dynamic-floor
     * pre-request) while the loading thread blocks in await; each stage replaces it with a fresh
     * latch, and releaseMainLatch counts down whichever latch is current.
     */
    public CountDownLatch mainLatch;
    /**
     * Armed with count 1 only when a platform-26 group starts the parallel round under dynamic
     * floor; freed by that load's price callbacks or its error, or drained by BidFallbackTask
     * after its 5-second wait.
     */
    public CountDownLatch toponLatch;
    /**
     * 广告加载监听
     */
    public OptAdLoadListener loadListener;
    /**
     * Highest price seen through onEcpm or onEcpmWithSub (type 4) during a parallel round; reset
     * to 0 when the round starts and used by BidFallbackTask as a floor for the platform-4
     * pre-request.
     */
    public Double cachedFloorEcpm = 0.0;
    public RunnableScheduledFuture<?> workTask;
    public RunnableScheduledFuture<?> stopWorkTask;
    public RunnableScheduledFuture<?> stopCacheTask;
    /**
     * Window after which needFullLoad forces a full load again; runParallelLoad sets it to the
     * same 7 minutes.
     */
    public long concurrentTimeoutMs = 420 * 1000;
    /**
     * Start of the last parallel round; at 0 the elapsed time spans the whole epoch, so the first
     * needFullLoad call asks for a full load.
     */
    public long concurrentStartTime = 0;
    /**
     * workLock serializes startWork and stopWork; working is read without the lock by checkCache,
     * loadInstances and runBidStage, which stop launching loads once it is false.
     */
    public final Object workLock = new Object();
    public volatile boolean working = false;
    public boolean preloadEnabled;
    /**
     * Claimed with compareAndSet at the start of checkCache so only one round runs; cleared by
     * finishAlgorithm, by the 50-second and stop timeouts, and early by finishParallelRound before
     * a restart.
     */
    public final AtomicBoolean cacheChecking = new AtomicBoolean(false);
    /**
     * False while a round is running; isLoadComplete exposes it.
     */
    public final AtomicBoolean loadComplete = new AtomicBoolean(false);
    public final UUID sessionId = UUID.randomUUID();
    public long loadStartMs = 0;
    public volatile boolean hasLoadedAd = false;
    public volatile boolean firstLoaded = false;
    public volatile OptAdInfoInner firstAd = null;
    public long firstAdTime = 0;
    public String instanceIds = "";
    public int retryLimit = 1;
    public int batchSize = 1;
    /**
     * Bit flags copied from the rule setting on each check: bit 0 force reload, bit 1 cleared
     * means multi-cache mode, bit 2 platform-id mapping, bit 3 single cache, bit 4 preload, bit 5
     * dynamic floor, bit 6 transparency flag. Example: 36 (binary 100100) turns on mapping and
     * dynamic floor, and because bit 1 is 0, multi-cache mode is on too.
     */
    public int binaryConfig = 0;
    /**
     * External check requests that arrived while a round was running and preload was off;
     * finishAlgorithm replays one per finished round.
     */
    public int queuedRefresh = 0;
    /**
     * True until the first checkCache gets past the rule lookup, so the very first check never
     * stops early because the cache is already full.
     */
    public boolean firstCheck = false;
    /**
     * Options map handed to every ad.load call; loadInstances rewrites the transparency key before
     * each load.
     */
    public final Map<String, Object> extras = new HashMap<>();
    public String placementId;
    public static final int STRATEGY_MODE_MIX = ControllerData.STRATEGY_MODE_MIX;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoadManager(String placementId) {
        firstCheck = true;
        this.placementId = placementId;
        // While preload is on and work is running, the checker answers true and posts an internal
        // re-check to the main thread, so each use of a cached ad triggers a refill; otherwise it
        // answers false.
        getCacheStore().registerAvailabilityChecker(placementId, new AdCacheManager.AvailabilityChecker() {
            @Override
            public boolean isAvailable() {
                if (preloadEnabled && working) {
                    if(mainHandler == null){
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.d("algorithm","["+placementId+"] 缓存被用，准备重新检查");
                            startCacheCheck(true);
                        }
                    });
                    // 命中
                    return true;
                } else {
                    // 没命中
                    return false;
                }
            }
        });
    }

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Bit 2; when set, mapPlatformId gives each platform-4 entry its own synthetic id.
     */
    public final boolean isPlatformIdMapping() {
        return (binaryConfig >> 2 & 1) == 1;
    }

    public final boolean isAdmobDynamicFloor(){
        return (binaryConfig >> 5 & 1) == 1;
    }

    public final boolean isTransparentForAdmob(){
        return (binaryConfig >> 6 & 1) == 1;
    }

    public final boolean isForceReload() {
        return (binaryConfig & 1) == 1;
    }

    /**
     * Inverted bit: multi-cache mode is on when bit 1 is clear.
     */
    public final boolean isMultiCacheMode() {
        return (binaryConfig >> 1 & 1) == 0;
    }

    public final boolean isSingleCacheMode() {
        return (binaryConfig >> 3 & 1) == 1;
    }

    public final boolean isPreloadMode() {
        return (binaryConfig >> 4 & 1) == 1;
    }

    public abstract R getCacheStore();

    /**
     * Builds the wrapper for one list entry; loadInstances passes a null request and attaches its
     * callback afterwards with setCallback.
     */
    public abstract T createAd(Context context, long extraTime, String extraTag, String placementId, OptAdInfoInner adInfo, AdRequest2 callback);

    public void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public boolean isLoadComplete() {
        return loadComplete.get();
    }

    /**
     * Schedules onStopWorkTimeout 10 s ahead before taking the lock, then cancels the periodic
     * re-check and clears working. A checkCache that starts within those 10 s cancels the timeout;
     * otherwise the round is marked finished even if loads still run. Running chains see working
     * false and release their latches without loading more.
     */
    public void stopWork() {
        stopWorkTask = TaskScheduler.schedule(this::onStopWorkTimeout, 10, TimeUnit.SECONDS);
        synchronized (workLock) {
            if (working) {
                AdLog.d("algorithm", "[" + placementId + "] stopWork");
                if (workTask != null) {
                    TaskScheduler.cancelTask(workTask);
                }
                workTask = null;
                working = false;
            }
        }
    }

    private void onStopWorkTimeout() {
        cacheChecking.set(false);
        loadComplete.set(true);
        AdLog.d("algorithm", "[" + placementId + "] stopWork10s后结束瀑布流");
    }

    private void notifyConcurrencyBlocked() {
        OptAdLoadListener listener = this.loadListener;
        if (listener != null) {
            listener.cannotConcurrencyLoadByPlacementIsLoading();
        }
    }

    private void onCacheCheckTimeout() {
        startCacheCheck(true);
    }

    /**
     * Sets working under the lock and starts a check. isInner marks internal restarts: only
     * external calls notify the listener or queue a refresh when a round is already running.
     */
    public void startWork(boolean isInner) {
        synchronized (workLock) {
            if (!working) {
                working = true;
            }
            if (isInner) {
                AdLog.d("algorithm", "[" + placementId + "] 内部startWork");
            } else {
                AdLog.d("algorithm", "[" + placementId + "] 外部startWork");
            }
            startCacheCheck(isInner);
        }
    }

    /**
     * Reads the context on the calling thread and runs checkCache on the TaskScheduler, so the
     * caller's thread does not run the check.
     */
    public void startCacheCheck(boolean isInner) {
        Context context = AdConfig2.getInstance().getContext();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                checkCache(context, isInner);
            }
        });
    }

    public void checkCache(Context context, boolean isInner) {
        // Cancels a pending stop timeout first, so a check started after stopWork is not cut short
        // by it.
        if (stopWorkTask != null) {
            TaskScheduler.cancelTask(stopWorkTask);
        }
        AdLog.d("algorithm", "[" + placementId + "] 调用检查缓存方法checkCache[自动模式]");
        if (!working) return;
        // A blocked external request notifies the listener through TaskExecutor and, when preload
        // is off, is counted in queuedRefresh for finishAlgorithm to replay.
        if (!cacheChecking.compareAndSet(false, true)) {
            AdLog.d("algorithm", "[" + placementId + "] 缓存模组检查缓存中断，在运行中");
            if (!isInner) TaskExecutor.getInstance().post(this::notifyConcurrencyBlocked);
            if (!isInner && !preloadEnabled) ++queuedRefresh;
            return;
        }
        // Marks the round as running and replaces the periodic re-check and the watchdog of any
        // earlier round.
        loadComplete.set(false);
        if (workTask != null) {
            TaskScheduler.cancelTask(workTask);
        }
        if (stopCacheTask != null) {
            TaskScheduler.cancelTask(stopCacheTask);
        }
        // Watchdog: after 50 s onLoadTimeout marks the round finished even if loads are still
        // pending; finishAlgorithm cancels it on a normal end.
        stopCacheTask = TaskScheduler.schedule(this::onLoadTimeout, 50, TimeUnit.SECONDS);
        AdLog.d("algorithm", "[" + placementId + "] 开始检测缓存");
        // Resets first-load state so recordLoadResult reports onAdLoadFirst again in this round.
        firstLoaded = false;
        firstAd = null;
        firstAdTime = 0;
        try {
            AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
            // A missing rule ends the round with a no-ad or from-cache notification.
            if (rule == null) {
                AdLog.d("algorithm", "[" + placementId + "] 获取配置异常");
                finishCheckCache(context, true);
                return;
            }
            adExtraMode = rule.getAdExtraInfo().getCount();
            adExtraTag = rule.getAdExtraInfo().getPath();
            adExtraInfo = rule.getAdExtraInfo();
            if (rule.getSetting() != null) {
                binaryConfig = rule.getSetting().getBinaryConfig();
            }
            // Drops unavailable ads first, so the fullness test below counts only usable ones.
            clearCacheStore(context);
            // An external request in preload mode, before preloading is enabled, does a full load
            // without the fullness test.
            if (isPreloadMode() && !preloadEnabled && !isInner) {
                AdLog.d("algorithm", "[" + placementId + "] 预载模式");
                firstCheck = false;
                fetchLoadList(context, rule);
            } else {
                // From the second check on, a full cache ends the round at once; checkCache=true
                // makes finishAlgorithm report success from the cache, and only external requests
                // get that notification.
                if (isCacheFull() && !firstCheck) {
                    AdLog.d("algorithm", "[" + placementId + "] 检测缓存时缓存已满，不进行加载，直接结束");
                    finishAlgorithm(context, !isInner, true);
                    return;
                }
                firstCheck = false;
                // needFullLoad decides between refetching the list and reusing what is left of the
                // last one.
                if (needFullLoad(rule)) {
                    AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要完整加载");
                    fetchLoadList(context, rule);
                } else {
                    AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要局部加载补充");
                    loadLocalFallback(context, rule);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            AdLog.d("algorithm", "[" + placementId + "] 算法流程报错：" + ThrowableLogHelper.exception(t));
            finishCheckCache(context, true);
        }
    }

    public final void clearCacheStore(Context context) {
        getCacheStore().removeUnavailableAds();
    }

    /**
     * Continues in the AdLoadUtils callback. Under the cacheList lock the new list replaces
     * cacheList, old retries are dropped, entries are indexed 0..n-1 and regrouped. An empty list
     * ends the round; otherwise the parallel load starts, moved off the main thread if needed.
     */
    public final void fetchLoadList(Context context, AdPlacementRule rule) {
        AdLog.d("algorithm", "[" + placementId + "] 完整加载，开始获取加载列表");
        AdLoadUtils.loadAdList(context, rule, (adList) -> {
            synchronized (cacheList) {
                retryList.clear();
                cacheList.clear();
                cacheList.addAll(adList);
                AdLog.d("algorithm", "[" + placementId + "] 完整加载，获取加载列表成功");
                if (cacheList.isEmpty()) {
                    AdLog.d("algorithm", "[" + placementId + "] 完整加载，加载列表为空");
                    finishCheckCache(context, true);
                    return;
                }
                int index = 0;
                for (OptAdInfoInner adInfo : cacheList) {
                    adInfo.setIndex(index);
                    index++;
                }
                groupInstances();
            }
            AdReporter.onPlacementRuleChanged(adExtraInfo);
            loadStartMs = System.currentTimeMillis();
            dispatchParallelLoad(context,rule);

        });
    }

    /**
     * Local load without refetching: -2009 failures return to normalList (duplicates skipped) and
     * the list is re-sorted. With no normal and no bid entries left the round ends; otherwise
     * cacheList is re-indexed and only the serial pass runs, since the parallel groups are not
     * rebuilt here.
     */
    public final void loadLocalFallback(final Context context, AdPlacementRule rule) {
        if (!retryList.isEmpty()) {
            synchronized (normalList) {
                for (OptAdInfoInner retryAd : retryList) {
                    if (!normalList.contains(retryAd)) {
                        normalList.add(retryAd);
                    }
                }
                WaterfallLevelManager.sortByWeightEcpm(normalList,isAdmobDynamicFloor());
            }
            retryList.clear();
        } else {
            synchronized (normalList) {
                WaterfallLevelManager.sortByWeightEcpm(normalList,isAdmobDynamicFloor());
            }
        }
        if (normalList.isEmpty() && bidList.isEmpty()) {
            AdLog.d("algorithm", "[" + placementId + "] 局部加载，没有可用的广告list");
            this.finishCheckCache(context, true);
        } else {
            int index = 0;
            for (OptAdInfoInner adInfo : cacheList) {
                adInfo.setIndex(index++);
            }
            AdReporter.onPlacementRuleChanged(adExtraInfo);
            loadStartMs = System.currentTimeMillis();
            dispatchSerialLoad(context,rule);

        }
    }

    /**
     * Any one condition forces a full load: no normal or retry entries left, bit 0, more than
     * concurrentTimeoutMs since the last parallel round, a level change reported by
     * WaterfallLevelManager, an empty cache, or a changed instance-id string. A null rule id
     * compares as "", so a stored "" matches it.
     */
    public final boolean needFullLoad(AdPlacementRule rule) {
        boolean needFull = normalList.isEmpty() && retryList.isEmpty();
        if (isForceReload()) needFull = true;
        if (System.currentTimeMillis() - concurrentStartTime > concurrentTimeoutMs) needFull = true;
        if (WaterfallLevelManager.consumeLevelChanged(placementId)) needFull = true;
        List<T> sourceList = getCacheStore().getOrCreateAdList(placementId);
        if (sourceList.size() == 0) needFull = true;
        if (instanceIds != null && !instanceIds.equals(rule.getInstanceIds() == null ? "" : rule.getInstanceIds())) {
            if (rule.getInstanceIds() == null) {
                instanceIds = "";
            } else {
                instanceIds = rule.getInstanceIds();
            }
            needFull = true;
        }
        return needFull;
    }

    /**
     * Counts cached ads marked used whose eCPM is at least the threshold; the count is returned as
     * a double.
     */
    public final double countAboveEcpm(double threshold) {
        List<T> cacheStore = this.getCacheStore().getOrCreateAdList(this.placementId);
        synchronized (cacheStore) {
            int cnt = 0;
            for (T cacheAd : cacheStore) {
                if (cacheAd.isUsed() && cacheAd.getEcpm() >= threshold) {
                    ++cnt;
                }
            }
            return cnt;
        }
    }

    /**
     * Loads the bid winner unless two used cached ads already match its price and it does not beat
     * the first normal entry. Example: a bid of 5.0 with used cached ads at 6.0 and 5.0 gives a
     * count of 2, so it loads only if the first normal eCPM is below 5.0.
     */
    public final boolean shouldBidLoad(double bidEcpm, double normalEcpm) {
        return this.countAboveEcpm(bidEcpm) < 2.0 || bidEcpm > normalEcpm;
    }

    /**
     * Grouping key of a cached ad, matching the keys groupInstances puts in platformSet: the
     * platform id, the synthetic id kept in the retry count for mapped platform-4 ads, and 1001
     * for any bid entry.
     */
    public final int getPlatformKey(T cacheAd) {
        OptAdInfoInner adInfo = cacheAd.getAdInfo();
        int platformId = adInfo.getPlatformId();
        if (isPlatformIdMapping() && platformId == 4 && adInfo.getAdExtraPlatformInfo() != null) {
            platformId = adInfo.getAdExtraPlatformInfo().getRetryCount();
        }

        if (adInfo.getBidInfo() != null && adInfo.getBidType() != 0) {
            platformId =1001;
        }

        return platformId;
    }

    public final boolean isCacheEmpty() {
        List<T> cacheStore = this.getCacheStore().getOrCreateAdList(this.placementId);
        return cacheStore == null || cacheStore.size() <= 0;
    }

    /**
     * Decides whether the cache needs no more loads; the rules below are tried in order and the
     * first one that applies decides.
     */
    public final boolean isCacheFull() {
        List<T> cacheStore = this.getCacheStore().getOrCreateAdList(this.placementId);
        if (cacheStore != null) {
            AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull count: " + cacheStore.size());
        }

        // More than 22 cached ads counts as full whatever the list holds.
        if (cacheStore != null && cacheStore.size() > 22) {
            AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 防止意外，库存大于22个，满: " + this.placementId);
            return true;
        }
        double topEcpm;
        synchronized (this.cacheList){
            // Sorts the shared list in place and works on a copy; topEcpm is -1 for an empty list,
            // which lets any two cached ads pass the count test below.
            WaterfallLevelManager.sortByWeightEcpm(this.cacheList,isAdmobDynamicFloor());
            List<OptAdInfoInner> sortedList = new ArrayList<>(this.cacheList);
            // 记录排序后列表第一条的 weightEcpm
            topEcpm = !sortedList.isEmpty() ? sortedList.get(0).getWeightEcpm() : -1.0;
            // 找排序后列表中第一个 bid 广告
            boolean hasBid = false;
            double bidEcpm = -1.0;
            int bidIndex = 0;
            OptAdInfoInner bidAd = null;
            // Only the highest-ranked bid entry matters; its bid eCPM is compared with the ads
            // marked used, which the bid branch loads with isUsed true.
            for (int index = 0; index < sortedList.size(); ++index) {
                OptAdInfoInner adInfo = sortedList.get(index);
                if (adInfo.getBidType() != 0) {
                    bidAd = adInfo;
                    bidIndex = index;
                    hasBid = true;
                    bidEcpm = adInfo.getWeightBidEcpm();
                    break;
                }
            }

            double maxUsedEcpm = -1.0;
            int usedCount = 0;
            for (T cacheAd : cacheStore){
                if (cacheAd.isUsed()){
                    if (cacheAd.getEcpm() > maxUsedEcpm){
                        maxUsedEcpm = cacheAd.getEcpm();
                    }
                    ++usedCount;
                }
            }
            // While a bid entry exists, the cache is not full if the bid beats every used ad, if
            // it leads the list with fewer than two used ads and is not high priority, or if no
            // used ad is cached. Example: bid 4.0 with used ads at 3.0 and 5.0 gives max 5.0 and
            // count 2, so none of these applies.
            if(hasBid && bidEcpm > -1.0){
                if (bidEcpm > maxUsedEcpm){
                    return false;
                }
                if(bidIndex == 0 && usedCount < 2 && !this.isHighPriorityAd(bidAd)){
                    AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid是第一名，需要两个Bid");
                    return false;
                }
                if(usedCount < 1){
                    AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid不是第一名，需要一个Bid");
                    return false;
                }
            }
        }
        // Single-cache mode: full only when the list's top entry, matched by ad id, is already
        // cached; the rules below are skipped.
        if (isSingleCacheMode()) {
            synchronized (cacheStore) {
                if (cacheStore.size() >= 1) {
                    for (T cacheAd : cacheStore) {
                        OptAdInfoInner cachedAdInfo = cacheAd.getAdInfo();
                        if (cacheList.size() > 0 && cacheList.get(0).getAdId() != null && cacheList.get(0).getAdId().equals(cachedAdInfo.getAdId())) {
                            AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 开启单一缓存模式，第一名在缓存中，缓存满:" + cacheStore.size() + ", 第一名是：" + cacheList.get(0).getAdId());
                            return true;
                        }
                    }
                }
            }

            if (cacheList.size() > 0 && cacheList.get(0).getAdId() != null) {
                AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是：" + cacheList.get(0).getAdId());
            } else {
                AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满");
            }
            return false;
        }
        Set<Integer> platforms = new HashSet<>();
        synchronized (cacheStore) {
            // Multi-cache mode with at least two cached and two listed ads: full when both top
            // list entries are cached, or when the top one is cached twice (the second match sets
            // secondCached).
            if (this.isMultiCacheMode() && cacheStore.size() >= 2 && this.cacheList.size() >= 2) {
                boolean firstCached = false;
                boolean secondCached = false;
                for (T cacheAd : cacheStore) {
                    OptAdInfoInner cachedAdInfo = cacheAd.getAdInfo();
                    if (this.cacheList.get(0).getAdId() != null && this.cacheList.get(0).getAdId().equals(cachedAdInfo.getAdId())) {
                        if (firstCached) {
                            secondCached = true;
                        }
                        firstCached = true;
                    }
                    if (this.cacheList.get(1).getAdId() != null && this.cacheList.get(1).getAdId().equals(cachedAdInfo.getAdId())) {
                        secondCached = true;
                    }
                    if (firstCached && secondCached) {
                        AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 非必要不请求，待请求列表前两名，或者两个第一名在缓存里");
                        return true;
                    }
                }
            }

            // Full once two cached ads reach the list's top weight eCPM. Example: top 3.0 with
            // cached eCPMs 4.0, 2.5, 3.2 reaches the count of 2 at the third ad. Platform keys are
            // collected along the way for the last test.
            int count = 0;
            for (T cacheAd : cacheStore) {
                if (cacheAd.getEcpm() >= topEcpm) {
                    ++count;
                }
                if (count >= 2) {
                    AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 检测库存，已满，同一平台有两个");
                    return true;
                }
                platforms.add(this.getPlatformKey(cacheAd));
            }

            // 待请求列表全是高优先级平台且已有缓存时视为已满
            if (!this.cacheList.isEmpty()) {
                boolean allHighPriority = true;
                for (OptAdInfoInner adInfo : this.cacheList) {
                    if (!this.isHighPriorityAd(adInfo)) {
                        allHighPriority = false;
                        break;
                    }
                }
                if (allHighPriority && cacheStore.size() >= 1) {
                    return true;
                }
            }
        }
        // Full when the cached keys cover every key of the last grouping and there are at least
        // two keys.
        int platformCount = this.platformSet.size();
        if (platforms.containsAll(this.platformSet) && platformCount >= 2) {
            AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 检测库存，已满，每个平台均有一个");
            return true;
        }
        AdLog.d("algorithm", "[" + this.placementId + "] isCacheFull 检测库存，库存不够");
        return false;
    }

    /**
     * True when two cached ads not marked used share a platform key; ads from the bid branch are
     * created as used and so are ignored.
     */
    public final boolean hasDuplicateNonBid() {
        List<T> cacheStore = getCacheStore().getOrCreateAdList(placementId);
        Set<Integer> platforms = new HashSet<>();
        for (T cacheAd : cacheStore) {
            if (cacheAd.isUsed()) continue;
            if (platforms.contains(getPlatformKey(cacheAd))) return true;
            platforms.add(getPlatformKey(cacheAd));
        }
        return false;
    }

    /**
     * Applied to the head of each parallel chain: in multi-cache mode with at least two cached
     * ads, skip when two of them already match or beat this entry's weight eCPM. Example: an entry
     * at 2.0 with cached 3.0 and 2.5 is skipped. A null entry is skipped.
     */
    public final boolean shouldSkipBid(OptAdInfoInner adInfo) {
        if (adInfo == null) return true;
        if (isMultiCacheMode()) {
            List<T> cacheStore = getCacheStore().getOrCreateAdList(placementId);
            if (cacheStore.size() >= 2) {
                int count = 0;
                for (T cacheAd : cacheStore) {
                    if (adInfo.getWeightEcpm() <= cacheAd.getEcpm()) ++count;
                    if (count > 1) return true;
                }
            }
        }
        return false;
    }

    /**
     * && binds tighter than ||: the eight ids listed first count for any ad type, platform 14 only
     * for ad types 2, 4 or 5, and platform 20 only for ad type 4.
     */
    public final boolean isHighPriorityAd(OptAdInfoInner adInfo) {
        if (adInfo == null) return false;
        return adInfo.getPlatformId() == 10 || adInfo.getPlatformId() == 24 || adInfo.getPlatformId() == 12 || adInfo.getPlatformId() == 22 || adInfo.getPlatformId() == 7 || adInfo.getPlatformId() == 23 || adInfo.getPlatformId() == 17 || adInfo.getPlatformId() == 26 || adInfo.getPlatformId() == 14 && (adInfo.getAdType() == 2 || adInfo.getAdType() == 4 || adInfo.getAdType() == 5) || adInfo.getAdType() == 4 && adInfo.getPlatformId() == 20;
    }

    /**
     * Ends the round with checkCache false, so a success notification depends only on whether this
     * round loaded an ad.
     */
    public final void finishCheckCache(Context context, boolean isSuccess) {
        finishAlgorithm(context, isSuccess, false);
    }

    /**
     * Called by the 50-second watchdog; it only resets the round flags and sends no notification.
     */
    private void onLoadTimeout() {
        cacheChecking.set(false);
        loadComplete.set(true);
        AdLog.d("algorithm", "[" + placementId + "] 50s后直接结束瀑布流");
    }

    /**
     * Ends a round: frees cacheChecking, cancels the watchdog and, when isFullFail is true, posts
     * onAdLoadEnd to the listener. That is a success from the cache if this round loaded something
     * or the cache was already full, and a no-ad error otherwise. Exceptions are swallowed.
     */
    public final void finishAlgorithm(Context context, boolean isFullFail, boolean checkCache) {
        try {
            AdLog.d("algorithm", "[" + placementId + "] 算法流程结束，结束");
            AdLog.d("algorithm", "[" + placementId + "] =========================");
            boolean hasResult = firstLoaded || checkCache;
            cacheChecking.set(false);
            loadComplete.set(true);
            if (stopCacheTask != null) {
                TaskScheduler.cancelTask(stopCacheTask);
            }
            if (isFullFail) {
                if (hasResult) {
                    TaskExecutor.getInstance().post(this::notifyLoadSuccessFromCache);
                } else {
                    TaskExecutor.getInstance().post(this::notifyLoadNoAd);
                }
            }
            // While working, preload with nothing queued re-checks 30 s later through
            // onCacheCheckTimeout; otherwise one queued external request is replayed now. With
            // preload off and nothing queued, no further check is scheduled.
            if (working) {
                if (workTask != null) TaskScheduler.cancelTask(workTask);
                if (preloadEnabled && queuedRefresh == 0) {
                    workTask = TaskScheduler.schedule(this::onCacheCheckTimeout, 30, TimeUnit.SECONDS);
                } else {
                    if (queuedRefresh > 0) {
                        --queuedRefresh;
                        if (queuedRefresh < 0) queuedRefresh = 0;
                        startCacheCheck(false);
                    }
                }
            }
            firstAdTime = 0;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Re-reads the cache when the post runs; if it emptied meanwhile, the listener gets the no-ad
     * error instead. Success reports the first cached ad's info.
     */
    private void notifyLoadSuccessFromCache() {
        List<T> cacheStore = getCacheStore().getOrCreateAdList(placementId);
        if (cacheStore == null || cacheStore.size() == 0) {
            if (this.loadListener != null) {
                this.loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
            }
        } else {
            if (this.loadListener != null) {
                this.loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, cacheStore.get(0).getAd().getOptAdInfo(), null);
            }
        }
    }

    private void notifyLoadNoAd() {
        if (this.loadListener != null) {
            this.loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
        }
    }

    /**
     * Reads the field once, so the count goes to the latch current at the call; a null latch is
     * ignored.
     */
    public final void releaseMainLatch(Context context) {
        CountDownLatch latch = this.mainLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
    public final void releaseToponLatch(){
        CountDownLatch latch = this.toponLatch;
        if(latch != null){
            latch.countDown();
        }
    }

    /**
     * bid 阶段结束后的回调
     */
    public interface BidResultCallback {
        /**
         * Receives -1.0 and -1 when no bid result exists; otherwise the weight eCPM and platform
         * id of the first entry left after bidding.
         */
        void onBidResult(double bidEcpm, int code);
    }

    /**
     * 处理单个广告的加载结果：成功时释放 latch，失败时从列表移除并继续加载下一个
     */
    public final void handleLoadResult(final Context context, final OptAdInfoInner adInfo, final T ad,
                                  final List<OptAdInfoInner> instances, final boolean isContinue,
                                  final boolean isLoadFirst, final int code, final int subCode,
                                  final String subMsg, final boolean isUsed) {
        try {
            this.recordLoadResult(context, adInfo, ad, isContinue, code, subCode, subMsg);
            // A success ends this chain: the latch is released and the rest of the list is not
            // loaded.
            if (isContinue) {
                releaseMainLatch(context);
            } else if (cacheList.contains(adInfo) || instances.contains(adInfo)) {
                // 加载失败
                synchronized (normalList) {
                    // A failure counts only if the entry is still in cacheList or in this chain;
                    // it leaves the normal and full lists, so a later local load does not retry it
                    // unless -2009 queues it.
                    normalList.remove(adInfo);
                }
                synchronized (cacheList) {
                    cacheList.remove(adInfo);
                }
                // Under dynamic floor a failed platform-4 entry stays in admobList for later
                // stages, and its chain ends instead of moving on.
                if(isAdmobDynamicFloor()){
                    if(adInfo.getPlatformId() != 4){
                        instances.remove(adInfo);
                    }
                }else {
                    instances.remove(adInfo);
                }
                // 该错误码的广告放入重试列表，局部加载时补回
                if (code == -2009 && !retryList.contains(adInfo)) {
                    retryList.add(adInfo);
                }
                // Continues with the next entry, which is now the list head; an empty list or a
                // platform-4 failure under dynamic floor releases the latch instead.
                if (!instances.isEmpty() && (adInfo.getPlatformId() != 4 || !isAdmobDynamicFloor())) {
                    this.loadInstances(context, instances, -1.0, isLoadFirst, isUsed);
                } else {
                    this.releaseMainLatch(context);
                }
            }
        } catch (Throwable t) {
            // Releases the latch on any exception so the waiting thread is not stuck.
            releaseMainLatch(context);
        }
    }

    /**
     * On success the ad goes into the store. Ordinary non-platform-4 entries take their weight
     * eCPM as cache eCPM, while bid entries get it before loading. The round's first success fires
     * onAdLoadFirst, and extended listeners hear about each instance. On failure, extended
     * listeners get the error and a test-mode platform shows a toast. Unavailable ads are purged
     * in both cases.
     */
    public final void recordLoadResult(Context context, OptAdInfoInner adInfo, T ad, boolean isSuccess,
                                       int code, int subCode, String subMsg) {
        if (isSuccess) {
            if (adInfo.getBidType() == 0 && adInfo.getPlatformId() != 4) {
                ad.setCacheEcpm(adInfo.getWeightEcpm());
            }
            getCacheStore().cacheAd(placementId, ad);
            AdLog.d("algorithm", "[" + placementId + "] 加载广告成功：" + adInfo.getInstanceId());
            hasLoadedAd = true;
            // firstLoaded is set after the post, so the round's first success posts onAdLoadFirst;
            // firstAd keeps that entry with its time.
            if (!firstLoaded) {
                OptAdInfo info = ad.getAd().getOptAdInfo();
                TaskExecutor.getInstance().post(() -> notifyLoadFirst(info));
            }
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo info = ad.getAd().getOptAdInfo();
                TaskExecutor.getInstance().post(() -> notifyInstanceLoadSuccess(info));
            }
            firstLoaded = true;
            if (firstAd == null) {
                firstAd = adInfo;
                firstAdTime = System.currentTimeMillis();
            }
        } else {
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(adInfo);
                TaskExecutor.getInstance().post(() -> notifyInstanceLoadFailed(info, code, subCode, subMsg));
            }
            GlobalConfig config = AdConfigManager.getInstance().getGlobalConfig();
            if (config != null && config.getTestModeAdnId() != null
                    && config.getTestModeAdnId().contains(adInfo.getPlatformId())) {
                Toast.makeText(context,
                        "type:" + adInfo.getAdType() + " platform:" + adInfo.getPlatformId() + " error:" + subMsg, Toast.LENGTH_LONG).show();
            }
            AdLog.d("algorithm", "[" + placementId + "] 加载广告失败：" + adInfo.getInstanceId());
        }
        getCacheStore().removeUnavailableAds();
    }

    private void notifyInstanceLoadFailed(OptAdInfo info, int code, int subCode, String subMsg) {
        OptAdLoadListener listener = this.loadListener;
        if (listener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, info, new OptAdError(code, subCode, subMsg));
        }
    }

    private void notifyLoadFirst(OptAdInfo info) {
        OptAdLoadListener listener = this.loadListener;
        if (listener != null) {
            listener.onAdLoadFirst(info);
        }
    }

    private void notifyInstanceLoadSuccess(OptAdInfo info) {
        OptAdLoadListener listener = this.loadListener;
        if (listener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, info, null);
        }
    }


    /**
     * Loads only the head of the list; the chain moves on because handleLoadResult removes a
     * failed head and calls back in. Each early exit releases mainLatch so the branch still counts
     * as finished.
     */
    public final void loadInstances(final Context context, final List<OptAdInfoInner> instances,
                               final double minEcpm, final boolean isLoadFirst, final boolean isUsed){
        if(instances == null || instances.isEmpty() || !working){
            releaseMainLatch(context);
            return;
        }
        final OptAdInfoInner adInfo = instances.get(0);
        if(isLoadFirst && shouldSkipBid(adInfo)){
            releaseMainLatch(context);
            return;
        }
        // A bid entry labelled "not init" is not loaded; the branch just ends.
        if(adInfo.getBidInfo() != null && adInfo.getBidInfo().getLabel() != null && adInfo.getBidInfo().getLabel().equals("not init")){
            releaseMainLatch(context);
        }else {
            if(isTransparentForAdmob()) {
                this.extras.put("arg_transparent_for_admob",true);
            }else {
                this.extras.put("arg_transparent_for_admob",false);
            }
            // Under dynamic floor, a platform-26 head in the parallel pass arms toponLatch, which
            // the pre-request in BidFallbackTask waits on.
            if(adInfo.getPlatformId() == 26){
                if(isAdmobDynamicFloor() && isLoadFirst){
                    AdLog.d("admob动态底价","["+placementId+"] Topon 启动等待");
                    toponLatch = new CountDownLatch(1);
                }
            }else {
                // Platform 20 floor: eCPM of the second cached ad, else the first, else 0.
                // Example: cached 5.0 and 3.0 give 3.0.
                if(adInfo.getPlatformId() == 20){
                    List<T> cacheStore = this.getCacheStore().getOrCreateAdList(placementId);
                    double cpm;
                    if (cacheStore.size() > 1){
                        T secondAd = cacheStore.get(1);
                        cpm = secondAd.getEcpm();
                    }else if(cacheStore.size() > 0){
                        cpm = cacheStore.get(0).getEcpm();
                    }else {
                        cpm = 0.0;
                    }
                    adInfo.setCpmValueForFloor(cpm);
                }else if(adInfo.getPlatformId() == 4 && isAdmobDynamicFloor()){
                    double admobFloor;
                    if(minEcpm > -3.0){
                        List<T> cacheStore = getCacheStore().getOrCreateAdList(placementId);
                        boolean bCache = false;
                        double admobFloor2;
                        if(cacheStore.size() > 0){
                            admobFloor2 = cacheStore.get(0).getEcpm();
                        }else {
                            admobFloor2 = 0.0;
                        }
                        if(minEcpm > admobFloor2){
                            admobFloor2 = minEcpm;
                        }
                        if(admobFloor2 < 50.0){
                            double cpmValueForFloor = admobFloor2 * 1.12;
                            admobFloor =  cpmValueForFloor;
                            AdLog.d("admob动态底价","缓存中的底价："+cpmValueForFloor);
                        }else {
                            double cpmValueForFloor = admobFloor2 * 1.1;
                            admobFloor =  cpmValueForFloor;
                            AdLog.d("admob动态底价","缓存中的底价："+cpmValueForFloor);
                        }
                        if(admobFloor > 0.0){
                            double cpmFromAdmob = cache.AdCacheManager.getInstance().getLastEcpm(adInfo.getAdId());
                            if(cpmFromAdmob > admobFloor){
                                admobFloor = cpmFromAdmob;
                                bCache = true;
                            }
                        }else {
                            if(admobBackupList.isEmpty()){
                                admobFloor = cache.AdCacheManager.getInstance().getPercentileEcpm(adInfo.getAdId(),0.75);
                            }else {
                                admobFloor = cache.AdCacheManager.getInstance().getPercentileEcpm(adInfo.getAdId(),0.6);
                            }
                        }
                        double admobFloor3 = admobFloor;
                        // Floors below 0.01 become 0.01; the entry's dynamic weight is applied
                        // only above 0.01 and not to a floor taken from the last eCPM. Example:
                        // 2.24 with weight 0.9 gives 2.016.
                        if(admobFloor < 0.01){
                            admobFloor3 = 0.01;
                        }
                        if(admobFloor3 > 0.01 && !bCache && adInfo.getAdmobDynamicWeight() > 1.0E-10){
                            admobFloor3 *= adInfo.getAdmobDynamicWeight();
                            AdLog.d("admob动态底价","动态底价系数："+adInfo.getAdmobDynamicWeight()+" 乘上系数后的底价："+admobFloor3);
                        }
                        adInfo.setCpmValueForFloor(admobFloor3);
                    }else {
                        adInfo.setCpmValueForFloor(0.0);
                    }
                }
            }
            AdLog.d("algorithm", "[" + placementId + "] 准备开始加载广告：" + adInfo.getInstanceId());
            final long startTime = System.currentTimeMillis();
            // Start and fill reports are sent only for platform types AdConfig2 supports.
            if (AdConfig2.getInstance().isSupportedType(adInfo.getPlatformId())) {
                AdReporter.onAdInfoStart(adInfo);
            }
            final T ad = this.createAd(context, adExtraTime, adExtraTag, placementId, adInfo, null);
            AdRequest2 adRequest = new AdRequest2() {

                @Override
                public void onRender(OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

                }

                @Override
                public void onComplete() {
                    // Stores the ad directly, without the bookkeeping of handleLoadResult.
                    getCacheStore().cacheAd(placementId, ad);
                }

                @Override
                public void onLoaded(int adType, String placementId, OptAdInfoInner loadedAdInfo, ActualAd actualAd) {
                    if (AdConfig2.getInstance().isSupportedType(loadedAdInfo.getPlatformId())) {
                        AdReporter.reportAdFill(adInfo, System.currentTimeMillis() - startTime, true);
                    }
                    // Passes the entry the callback reports back, not necessarily the list head.
                    handleLoadResult(context, loadedAdInfo, ad, instances, true, isLoadFirst, 0, 0, "", isUsed);
                }

                @Override
                public void onError(int adType, int errorCode, int errorSubCode, String msg, String placementId) {
                    if (AdConfig2.getInstance().isSupportedType(adInfo.getPlatformId())) {
                        AdReporter.reportAdFill(adInfo, System.currentTimeMillis() - startTime, false);
                    }
                    BidInfo bidInfo = adInfo.getBidInfo();
                    // Tells the bid listener it lost, except for code -2009, which
                    // handleLoadResult queues for retry instead.
                    if (bidInfo != null && bidInfo.getListener() != null && errorCode != -2009) {
                        // The failed ad heads the list: the next entry is the other bidder.
                        if (instances.size() > 1) {
                            bidInfo.getListener().onLose(adInfo, instances.get(1), BidFailReason.AD_LOAD_FAIL);
                        } else {
                            bidInfo.getListener().onLose(adInfo, null, BidFailReason.AD_LOAD_FAIL);
                        }
                    }
                    handleLoadResult(context, adInfo, null, instances, false, isLoadFirst, errorCode, errorSubCode, msg, isUsed);
                    // A failing platform-26 head in the parallel pass also frees toponLatch so the
                    // pre-request stops waiting.
                    if (adInfo.getPlatformId() == 26) {
                        if (isAdmobDynamicFloor()) {
                            if (isLoadFirst) {
                                AdLog.d("admob动态底价", "[" + placementId + "]" + "  topon bid结束2");
                                releaseToponLatch();
                            }
                        }
                    }
                }

                @Override
                public void onClick(int adType, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

                }

                @Override
                public void onClose(int adType, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

                }

                @Override
                public void onPaid(AdPaid paid, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

                }

                @Override
                public void onFailed(
                        int adType,
                        OptAdInfoInner optAdInfoInner,
                        ActualAd actualAd,
                        int code,
                        int thirdCode,
                        String msg
                ) {

                }

                @Override
                public void onEcpm(double esCpm) {
                    AdLog.d("admob动态底价","[" + placementId + "]"+" "+" topon bid结束");
                    // Keeps the highest price seen as the pre-request floor, then frees
                    // toponLatch.
                    if(esCpm > cachedFloorEcpm){
                        cachedFloorEcpm = esCpm;
                    }
                    releaseToponLatch();
                }

                @Override
                public void onStatus(int type) {
                    AdLog.d("admob动态底价","[" + placementId + "]"+" "+" topon bid失败");
                    // Only status type 4 frees the latch; other types are just logged.
                    if(type == 4){
                        releaseToponLatch();
                    }
                }

                @Override
                public void onEcpmWithSub(double esCpm, int type) {
                    AdLog.d("admob动态底价","[" + placementId + "]"+" "+" topon bid成功  ecpm:"+esCpm);
                    if(type == 4){
                        if(esCpm > cachedFloorEcpm){
                            cachedFloorEcpm = esCpm;
                        }
                        releaseToponLatch();
                    }
                }

                @Override
                public void onShow(int eventType, OptAdInfoInner optAdInfoInner, ActualAd actualAd) {
                    // When shown, a bid entry reports a win against the next list entry and sends
                    // the destroy report; other entries send it only for supported platform types.
                    if (optAdInfoInner != null) {
                        BidInfo bidInfo = optAdInfoInner.getBidInfo();
                        if (bidInfo != null && bidInfo.getListener() != null) {
                            if (instances.size() > 1) {
                                bidInfo.getListener().onWin(optAdInfoInner, instances.get(1));
                            } else {
                                bidInfo.getListener().onWin(optAdInfoInner, null);
                            }
                            AdReporter.reportAdDestroy(optAdInfoInner);
                        } else {
                            if (AdConfig2.getInstance().isSupportedType(optAdInfoInner.getPlatformId())) {
                                AdReporter.reportAdDestroy(optAdInfoInner);
                            }
                        }
                    }
                }

                @Override
                public void onReward(int adType, OptAdInfoInner optAdInfoInner, ActualAd actualAd, int rewardType) {

                }

                @Override
                public void onFill(OptAdInfoInner optAdInfoInner, ActualAd actualAd) {

                }
            };

            // Bid entries carry their weight eCPM before loading; ordinary ones get it in
            // recordLoadResult.
            if(adInfo.getBidType() != 0){
                ad.setCacheEcpm(adInfo.getWeightEcpm());
            }
            // isUsed true marks ads from the bid branch, which the fullness rules count
            // separately.
            ad.setUsed(isUsed);
            ad.setCallback(adRequest);
            // Starts the load; the chain continues only through the callbacks above.
            ad.load(extras);
            return;
        }
    }

    /**
     * Bid branch of a round. With no bid entries, or after stopWork, it reports -1 through the
     * callback and frees its latch slot. Otherwise it bids on a copy of bidList, so groupInstances
     * may clear bidList meanwhile; onBidComplete works on that same copy.
     */
    public final void runBidStage(Context context, AdPlacementRule rule, BidResultCallback callBack) {
        if (bidList.isEmpty() || !working) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，无bid类型广告");
            if (callBack != null) callBack.onBidResult(-1.0, -1);
            releaseMainLatch(context);
            return;
        }
        AdLog.d("algorithm", "[" + placementId + "] Bid 前Bid列表：" + AdLoadUtils.joinInstanceIds(bidList));
        List<OptAdInfoInner> bidListSnapshot = new ArrayList<>(bidList);
        AdLog.d("algorithm", "[" + placementId + "] bid分支，开始bid");
        AdLoadUtils.applyBidding(context, rule, bidListSnapshot, bidCallback -> onBidComplete(bidListSnapshot, callBack, context, bidCallback));
    }

    /**
     * bid 后回调。逻辑：
     * 1. 过滤 cacheList，移除不在 bid 列表中的 bid 广告
     * 2. 把 bid 列表中的广告加入 cacheList 并排序
     * 3. 判断是否执行 bid 类型加载
     */
    private void onBidComplete(List<OptAdInfoInner> bidListSnapshot, BidResultCallback callback, Context context, List<OptAdInfoInner> bidCallback) {
        AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成");
        // No bid entries left after bidding: every bid entry is dropped from cacheList and the
        // branch ends with -1.
        if (bidListSnapshot.isEmpty()) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成，加载列表为空");
            synchronized (cacheList) {
                Iterator<OptAdInfoInner> it = cacheList.iterator();
                while (it.hasNext()) {
                    OptAdInfoInner ad = it.next();
                    if (ad.getBidType() != 0) it.remove();
                }
            }
            if (callback != null) callback.onBidResult(-1.0, -1);
            releaseMainLatch(context);
            return;
        }

        synchronized (cacheList) {
            // 移除不在 bid 列表中的 bid 广告
            Iterator<OptAdInfoInner> it = cacheList.iterator();
            while (it.hasNext()) {
                OptAdInfoInner ad = it.next();
                if (ad.getBidType() != 0 && !bidListSnapshot.contains(ad)) it.remove();
            }
            // 添加 bid 列表中的广告
            for (OptAdInfoInner ad : bidListSnapshot) {
                if (!cacheList.contains(ad)) cacheList.add(ad);
            }
            // 排序
            WaterfallLevelManager.sortByWeightEcpm(cacheList,isAdmobDynamicFloor());
        }

        AdLog.d("algorithm", "[" + placementId + "] Bid 后总列表：" + AdLoadUtils.joinInstanceIds(cacheList));
        AdLog.d("algorithm", "[" + placementId + "] Bid 后Bid列表：" + AdLoadUtils.joinInstanceIds(bidListSnapshot));

        // Reports the first entry of the copy in its own order; only cacheList was re-sorted
        // above.
        if (callback != null)
            callback.onBidResult(bidListSnapshot.get(0).getWeightEcpm(), bidListSnapshot.get(0).getPlatformId());

        // 判断是否需要加载并缓存 bid 广告
        if (shouldBidLoad(bidListSnapshot.get(0).getWeightEcpm(), AdLoadUtils.firstNormalEcpm(cacheList))) {
            AdLog.d("algorithm", "[" + placementId + "] Bid 需要执行Bid类型加载并缓存");
            this.loadInstances(context, bidListSnapshot, -1.0, false, true);
        } else {
            AdLog.d("algorithm", "[" + placementId + "] Bid 不 需要执行Bid类型加载并缓存 线程结束");
            this.releaseMainLatch(context);
        }
    }

    /**
     * Closes a parallel or serial round. When preloading, with something loaded and the cache
     * still short without duplicate platforms, the flags are cleared early and an internal check
     * restarts right after the round is reported. Losing bidders are told first, and success or
     * no-ad is reported only while working.
     */
    public final void finishParallelRound(Context context) {
        boolean restartCheck = false;
        if (firstLoaded && preloadEnabled && !isCacheFull() && !this.hasDuplicateNonBid()) {
            restartCheck = true;
            loadComplete.set(true);
            cacheChecking.set(false);
        }
        this.notifyBidLosers();
        if (working) {
            AdReporter.reportPlacementRule(System.currentTimeMillis() - loadStartMs, firstLoaded, adExtraInfo);
            this.finishCheckCache(context, true);
        } else {
            this.finishCheckCache(context, false);
        }
        if (restartCheck) {
            this.startCacheCheck(true);
        }
    }

    /**
     * 通知排在第一名之后的 bid 广告竞价失败
     */
    public final void notifyBidLosers() {
        // The first non-null cacheList entry is treated as the winner, and each later bid entry
        // gets onLose against it; exceptions from listeners are ignored.
        try {
            synchronized (cacheList) {
                if (!cacheList.isEmpty()) {
                    int index = 0;
                    OptAdInfoInner winner = null;
                    for (OptAdInfoInner adInfo : cacheList) {
                        if (adInfo == null) {
                            continue;
                        }
                        if (index == 0) {
                            winner = adInfo;
                        }
                        if (index > 0) {
                            BidInfo bidInfo = adInfo.getBidInfo();
                            if (bidInfo != null && bidInfo.getListener() != null) {
                                bidInfo.getListener().onLose(adInfo, winner, BidFailReason.LOST_TO_HIGHER_BIDDER);
                            }
                        }
                        index++;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * runParallelLoad blocks on mainLatch, so it is moved off the main thread; on other threads it
     * runs directly.
     */
    public final void dispatchParallelLoad(final Context context,final AdPlacementRule rule){
        if(isMainThread()){
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    runParallelLoad(context,rule);
                }
            });
        }else {
            runParallelLoad(context,rule);
        }
    }

    /**
     * With mapping on, each platform-4 entry gets the next synthetic id, kept in its retry config
     * so getPlatformKey can read it back for cached ads. Example: three platform-4 entries get
     * 2001, 2002 and 2003 and so land in three separate groups.
     */
    public final int mapPlatformId(OptAdInfoInner adInfo) {
        int platformId = adInfo.getPlatformId();
        if (isPlatformIdMapping() && platformId == 4) {
            if(adInfo.getAdExtraPlatformInfo() == null) {
                adInfo.setAdExtraPlatformInfo(new RetryConfig());
            }
            platformId = nextPlatformId;
            adInfo.getAdExtraPlatformInfo().setRetryCount(nextPlatformId);
            nextPlatformId++;
        }
        return platformId;
    }

    public final void runParallelLoad(final Context context, final AdPlacementRule rule) {
        concurrentTimeoutMs = 7 * 60 * 1000;
        concurrentStartTime = System.currentTimeMillis();
        // One-element array shared with ParallelBidCallback and BidFallbackTask, which set it once
        // they have made the platform-4 pre-request.
        final boolean[] admobRequested = {false};
        // One latch slot per group, one for the bid stage and, under dynamic floor, one for the
        // pre-request started from the bid callback. Example: three groups with dynamic floor give
        // a count of 5.
        int count = concurrentGroups.size() + 1;
        if(isAdmobDynamicFloor()) ++count;
        if (count > 0) {
            // Clears the last round's price before any load can report a new one.
            cachedFloorEcpm = 0.0;
            // 初始化 latch
            mainLatch = new CountDownLatch(count);
            AdLog.d("algorithm", "[" + placementId + "] 开始全局并发，bid分支");
            // TOP_ON 类型优先加载
            for (List<OptAdInfoInner> group : concurrentGroups) {
                AdLog.d("algorithm", "[" + placementId + "] 开始全局并发，非bid分支，Topon优先");
                if (group == null || group.isEmpty() || group.get(0).getPlatformId() != 26) continue;
                loadInstances(context, group, -1.0, true, false);
                break;
            }

            // bid 分支
            runBidStage(context, rule, new ParallelBidCallback(this,admobRequested,context,rule));

            // The remaining groups start afterwards; each chain frees one slot when it ends.
            for (List<OptAdInfoInner> group : concurrentGroups) {
                AdLog.d("algorithm", "[" + placementId + "] 开始全局并发，非bid分支，非Topon");
                if (group != null && !group.isEmpty() && group.get(0).getPlatformId() == 26) continue;
                loadInstances(context, group, -1.0, true, false);
            }
            try {
                // Waits until every branch has finished.
                mainLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Without an earlier pre-request, platform-4 entries still load once after the pass under
        // their own latch, unless two platform-4 ads are already cached.
        if(isAdmobDynamicFloor() && !admobRequested[0]){
            if(hasDuplicateAdmob()){
                AdLog.d("admob动态底价","["+placementId+"] 并行阶段后置非Bid类型Admob平台有两个了，Pass");
            }else {
                AdLog.d("admob动态底价","["+placementId+"] 并行阶段后置请求Admob，开始");
                loadAdmobFirst(context,rule);
                AdLog.d("admob动态底价","["+placementId+"] 并行阶段后置请求Admob，结束");
            }
        }
        AdLog.d("admob动态底价","["+placementId+"] 并行阶段结束");
        // Still not full: continue with the serial pass; otherwise the round ends here.
        if (!isCacheFull()) {
            AdLog.d("algorithm", "[" + placementId + "] 全局并发结束，库存不够，开始串行(bid独立)");
            dispatchSerialLoad(context,rule);
        } else {
            AdLog.d("algorithm", "[" + placementId + "] 全局并发结束，库存够了或者非auto，结束");
            this.finishParallelRound(context);
        }
    }

    /**
     * Serial pass, blocking until done: the bid stage and one chain over normalList run side by
     * side. The latch holds 2 slots, or 3 under dynamic floor for the platform-4 request started
     * from the bid callback.
     */
    public final void runSerialLoad(final Context context, final AdPlacementRule rule){
        AdLog.d("algorithm", "[" + placementId + "] 开始局部串行(bid独立)");
        if(isAdmobDynamicFloor()){
            mainLatch = new CountDownLatch(3);
        }else {
            mainLatch = new CountDownLatch(2);
        }
        runBidStage(context, rule, new BidResultCallback() {
            @Override
            public void onBidResult(double bidEcpm, int code) {
                // With dynamic floor off there is no third slot, so nothing is counted down.
                if(!isAdmobDynamicFloor()){
                    return;
                }
                if(hasDuplicateAdmob()){
                    AdLog.d("admob动态底价","["+placementId+"] 串行阶段前置非Bid类型Admob平台有两个了，Pass");
                    mainLatch.countDown();
                    return;
                }
                // The floor base is the first normal entry's real eCPM when it beats the bid, else
                // the bid price. Example: normal 4.0 and bid 3.0 give 4.0; with no bid and no
                // normal entries, -1.0 falls back to the cached price inside loadInstances.
                if(normalList.size() > 0 && normalList.get(0).getRealEcpm() > bidEcpm){
                    AdLog.d("admob动态底价","["+placementId+"] 串行阶段前置请求Admob，开始。"+" "+" 使用列表,bidEcpm："+bidEcpm);
                    loadAdmobAtPrice(context,rule,normalList.get(0).getRealEcpm());
                    AdLog.d("admob动态底价","["+placementId+"] 串行阶段前置请求Admob，结束");

                }else {
                    AdLog.d("admob动态底价","["+placementId+"] 串行阶段前置请求Admob，开始。"+" "+" 使用bid,bidEcpm："+bidEcpm);
                    loadAdmobAtPrice(context,rule,bidEcpm);
                    AdLog.d("admob动态底价","["+placementId+"] 串行阶段前置请求Admob，结束");
                }
            }
        });
        // Two cached ads on one platform key (used ones ignored): the normal chain is skipped and
        // its slot freed.
        if (hasDuplicateNonBid()) {
            AdLog.d("algorithm", "[" + placementId + "] 非Bid类型同一平台有两个了，无需请求非Bid类型: " + placementId);
            releaseMainLatch(context);
        } else {
            AdLog.d("algorithm", "[" + placementId + "] 非Bid 总列表：" + AdLoadUtils.joinInstanceIds(normalList));
            this.loadInstances(context, normalList, -1.0, false, false);
        }
        try {
            mainLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cache still empty under dynamic floor: one more platform-4 attempt, with the backup
        // entry or the full list.
        if(isAdmobDynamicFloor() && isCacheEmpty()){
            AdLog.d("admob动态底价","["+placementId+"] 没缓存，串行阶段补充请求Admob，开始");
            loadAdmobSupplement(context,rule);
            AdLog.d("admob动态底价","["+placementId+"] 没缓存，串行阶段补充请求Admob，结束");

        }
        AdLog.d("admob动态底价","["+placementId+"] 串行阶段结束");
        AdLog.d("algorithm", "[" + placementId + "] 局部串行结束");
        this.finishParallelRound(context);
    }

    /**
     * Same thread rule as dispatchParallelLoad, since runSerialLoad also blocks on mainLatch.
     */
    public final void dispatchSerialLoad(final Context context, final AdPlacementRule rule) {
        if (isMainThread()) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    runSerialLoad(context,rule);
                }
            });
        } else {
            runSerialLoad(context,rule);
        }
    }

    /**
     * Splits cacheList into the per-round lists. It first records, per platform key, the best eCPM
     * among cached ads, then resets every derived list and the synthetic id counter, and walks a
     * copy of cacheList in order.
     */
    public final void groupInstances() {
        if (cacheList.isEmpty()) {
            return;
        }
        // 取缓存中各平台的最大 ecpm
        Map<Integer, Double> platformMaxEcpm = new HashMap<>();
        List<T> cacheStore = getCacheStore().getOrCreateAdList(placementId);
        synchronized (cacheStore) {
            for (T cacheAd : cacheStore) {
                int platformKey = getPlatformKey(cacheAd);
                double ecpm = cacheAd.getEcpm();
                if (platformMaxEcpm.containsKey(platformKey)) {
                    Double taskEcpm = platformMaxEcpm.get(platformKey);
                    if (taskEcpm != null && ecpm > taskEcpm) {
                        platformMaxEcpm.put(platformKey, ecpm);
                    }
                } else {
                    platformMaxEcpm.put(platformKey, ecpm);
                }
            }
        }

        nextPlatformId = 2001;
        concurrentGroups.clear();
        platformSet.clear();
        bidList.clear();
        normalList.clear();
        admobList.clear();
        admobBackupList.clear();
        Map<Integer, Integer> platformIndexMap = new HashMap<>();
        int groupIndex = 0;


        synchronized (cacheList) {
            for (OptAdInfoInner adInfo : new ArrayList<>(cacheList)) { // 复制一份迭代
                if (adInfo == null) continue;

                // Bidding entries (S2S and C2S) go only to bidList.
                if (adInfo.getBidType() != 0) {
                    platformSet.add(1001);
                    bidList.add(adInfo);
                    continue;
                }
                int platformId;
                // Without dynamic floor, each ordinary entry joins normalList and gets its
                // possibly synthetic key; with it, platform-4 entries go to admobList instead and
                // keep their real id.
                if(!isAdmobDynamicFloor()){
                    normalList.add(adInfo);
                    platformId = mapPlatformId(adInfo);
                }else {
                    platformId = adInfo.getPlatformId();
                    if(platformId == 4){
                        adInfo.setAdmobDynamicFloor(true);
                        admobList.add(adInfo);
                        AdLog.d("admob动态底价","["+placementId+"] 分离Admob，id:"+adInfo.getAdId());
                    }else {
                        normalList.add(adInfo);
                    }
                }
                platformSet.add(platformId);

                // 不高于缓存中同平台最高 ecpm 的广告不参与并发分组
                if (platformMaxEcpm.containsKey(platformId)) {
                    Double taskEcpm = platformMaxEcpm.get(platformId);
                    if (taskEcpm != null && adInfo.getWeightEcpm() <= taskEcpm) {
                        continue;
                    }
                }
                // Platform-4 entries under dynamic floor are never grouped; they load only through
                // admobList.
                if (platformId == 4 && isAdmobDynamicFloor()){
                    continue;
                }
                // 分组
                if (!platformIndexMap.containsKey(platformId)) {
                    platformIndexMap.put(platformId, groupIndex);
                    List<OptAdInfoInner> group = new ArrayList<>();
                    concurrentGroups.add(group);
                    group.add(adInfo);
                    groupIndex++;
                } else {
                    Integer gi = platformIndexMap.get(platformId);
                    if (gi != null && gi < concurrentGroups.size()) {
                        concurrentGroups.get(gi).add(adInfo);
                    }
                }
            }
            // With more than one platform-4 entry, the last one doubles as the backup for
            // loadAdmobSupplement.
            if (isAdmobDynamicFloor() && admobList.size() > 1) {
                admobBackupList.add(admobList.get(admobList.size() - 1));
            }
        }
    }
    /**
     * Loads admobList as its own chain under a new single-slot latch and blocks until it ends;
     * mainLatch now points at this latch.
     */
    public final void loadAdmobFirst(final Context context,final AdPlacementRule rule){
        mainLatch = new CountDownLatch(1);
        loadInstances(context,admobList,-1.0,false,false);
        try {
            mainLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the platform-4 chain with minEcpm as the floor base and does not wait; its end frees
     * a slot of whatever mainLatch is current.
     */
    public final void loadAdmobAtPrice(final Context context, final AdPlacementRule rule,final double minEcpm){
        loadInstances(context,admobList,minEcpm,false,false);
    }
    /**
     * True once two cached ads carry platform id 4, by their real id rather than the grouping key.
     */
    public final boolean hasDuplicateAdmob(){
        List<T> cacheStore = this.getCacheStore().getOrCreateAdList(this.placementId);
        Set<Integer> platforms = new HashSet<>();
        for (T cacheAd : cacheStore) {
            int platformId = cacheAd.getAdInfo().getPlatformId();
            if(platformId != 4){
                continue;
            }
            if(!platforms.contains(platformId)){
                platforms.add(platformId);
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Last attempt when the serial pass left the cache empty: the full admobList with minEcpm -2.0
     * (floor from cached prices and history), or the backup entry with -3.0, which loads it at
     * floor 0.
     */
    public final void loadAdmobSupplement(final Context context, final AdPlacementRule rule) {
        mainLatch = new CountDownLatch(1);
        if(admobBackupList.isEmpty()){
            loadInstances(context,admobList,-2.0,false,false);
        }else {
            loadInstances(context,admobBackupList,-3.0,false,false);
        }
        try {
            mainLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors let BidFallbackTask and ParallelBidCallback reach the manager's state
     * through a raw AdLoadManager reference.
     */
    public static List getAdmobList(AdLoadManager manager) {
        return manager.admobList;
    }

    public static CountDownLatch getToponLatch(AdLoadManager manager) {
        return manager.toponLatch;
    }

    public static void signalToponLatch(AdLoadManager manager) {
        manager.releaseToponLatch();
    }

    public static Double getCachedFloorEcpm(AdLoadManager manager) {
        return manager.cachedFloorEcpm;
    }

    public static void loadAdmobWithBid(AdLoadManager manager, Context context, AdPlacementRule rule, double minEcpm) {
        manager.loadAdmobAtPrice(context, rule, minEcpm);
    }

    public static boolean isAdmobDynamicFloorOn(AdLoadManager manager) {
        return manager.isAdmobDynamicFloor();
    }

    public static boolean hasDuplicateAdmobOn(AdLoadManager manager) {
        return manager.hasDuplicateAdmob();
    }

    public static CountDownLatch getAdmobLatch(AdLoadManager manager) {
        return manager.mainLatch;
    }

}

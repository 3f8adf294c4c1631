/*
 * Fills one placement's ad cache in rounds: checkCache decides whether the cache is already full
 * or needs a full reload of the candidate list or a partial refill, and finishAlgorithm ends each
 * round by telling the listener and possibly scheduling the next check. A full load splits the
 * fetched list in buildGroups into bid, non-bid, per-platform and Admob lists. runParallel loads
 * them at the same time and hands over to runSerial when the cache is still short. Each branch is
 * a chain started by loadAds that tries entries head first and continues through handleLoadResult
 * after a failure. A chain counts down the shared latch when it ends, and the running phase waits
 * on that latch. checkRunning allows one round at a time, strategyFlags bits switch the rules, and
 * with dynamic Admob the loader sets per-unit floors and runs a binary-search floor probe started
 * at most once a day.
 */
package ad.cache.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ads.cache.AdCache;
import ad.cloudsmith.AdLoadUtils;
import ad.cloudsmith.CloudSmithHelper;
import ad.cloudsmith.DirectAdLoader;
import app.bid.BidFailReason;
import app.bid.BidInfo;
import ad.cache.AdCacheManager;
import request.AdRequest2;
import ads.core.AdConfigManager;
import executor.TaskExecutor;
import model.RetryConfig;
import model.TaskRecord;
import ad.params.AdPaid;
import app.prefs.DynamicSeedStore;
import ads.report.AdReporter;
import app.ads.TaskScheduler;
import ads.sdk.AdConfig2;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告位缓存加载的抽象基类：按并行与串行的瀑布流填充缓存，处理 Bid 竞价与 Admob 动态底价探测。
 */
public abstract class AdCacheLoader<T extends AdCache<?>, R extends AdCacheManager<T>> {

    public static final int MIX_LITE_STRATEGY = ControllerData.STRATEGY_MODE_MIX_LITE;
    public String placementId;
    /**
     * When true, this loader keeps refilling: the availability checker restarts a check after the
     * cache is used, finishAlgorithm schedules a recheck 30 s later, and a busy check does not add
     * to retryCount.
     */
    public boolean preload;
    public final String logTag = AdCacheLoader.class.getSimpleName();
    public int nextPlatformId = 2001; // 为 Admob 单元分配的虚拟平台 id 起点
    /**
     * Full candidate list for the placement, guarded by synchronizing on the list itself; it is
     * re-sorted with CloudSmithHelper, and its head is taken as the current top entry by
     * isCacheFull, markLostBids and the single-cache rule.
     */
    public final List<OptAdInfoInner> adList = new ArrayList<>();
    /**
     * Entries that failed with error code -2009; loadPartial merges them back into nonBidList,
     * while a full reload in applyLoadedList discards them.
     */
    public final List<OptAdInfoInner> retryList = new ArrayList<>();
    /**
     * bidList, nonBidList, admobList and probeList are rebuilt from adList by buildGroups on a
     * full load; failed entries are later removed from nonBidList, so a partial load only retries
     * what is left.
     */
    public final List<OptAdInfoInner> bidList = new ArrayList<>();
    public final List<OptAdInfoInner> nonBidList = new ArrayList<>();
    public final List<OptAdInfoInner> admobList = new ArrayList<>();
    public final List<OptAdInfoInner> probeList = new ArrayList<>();
    /**
     * Per-platform sublists run side by side in runParallel; each list is consumed head first and
     * shrinks as its entries fail.
     */
    public final List<List<OptAdInfoInner>> parallelGroups = new ArrayList<>();
    /**
     * Platform keys seen in the list, with 1001 standing for bid entries; isCacheFull reports full
     * when the cache covers every key and there are at least two.
     */
    public final Set<Integer> platformSet = new HashSet<>();
    public long refreshIntervalMs = 420000L; // 7 minutes
    /**
     * Set at the start of each parallel run; needFullLoad forces a full reload once
     * refreshIntervalMs has passed since then.
     */
    public long lastLoadTime = 0L;
    public long createTime;
    public String extraInfo;
    public TaskRecord adExtraInfo;
    public int extraCount;
    /**
     * Guards the working transitions in startWork and stopWork.
     */
    public final Object lock = new Object();
    /**
     * Cleared by stopWork; loadAds and loadBidGroup test it before each step, so a stopped loader
     * ends its chains by counting down the latch instead of starting new loads.
     */
    public volatile boolean working = false;
    /**
     * Set by checkCache with compareAndSet so only one round runs at a time; cleared by
     * finishAlgorithm, the 50 s round timeout, the 10 s stop timeout and finishRound's early
     * restart.
     */
    public final AtomicBoolean checkRunning = new AtomicBoolean(false);
    public final AtomicBoolean loadComplete = new AtomicBoolean(false);
    public OptAdLoadListener listener;
    public final UUID sessionId = UUID.randomUUID();
    public long loadStartTime = 0L;
    public volatile boolean hasLoaded = false;
    /**
     * Shared by every load chain of the current phase, each chain counting it down once when it
     * ends. runParallel, runSerial and the Admob helpers assign a fresh latch before starting
     * their chains.
     */
    public CountDownLatch latch;
    /**
     * Reset in checkCache for each round; it decides whether onAdLoadFirst fires and whether
     * finishAlgorithm reports success or no ad.
     */
    public volatile boolean anyLoaded = false;
    public volatile OptAdInfoInner firstAd = null;
    public long firstAdTime = 0L;
    /**
     * Instance ids of the last rule seen; it starts empty, so the first rule with non-empty ids
     * forces a full load in needFullLoad.
     */
    public String instanceIds = "";
    public int fillCount = 1;
    public int slotCount = 1;
    /**
     * Bit set copied from the rule's binary config in checkCache and tested one bit at a time by
     * the is... getters at the end; it keeps its old value when the rule has no setting.
     */
    public int strategyFlags = 0;
    /**
     * Number of check requests that arrived while a round was running (external, non-preload);
     * finishAlgorithm replays them one per finished round.
     */
    public int retryCount = 0;
    /**
     * True until the first round picks a load path, so the first check never ends early on a full
     * cache.
     */
    public boolean firstCheck = false;

    /**
     * Bounds of the Admob floor probe: a probe fill raises probeLow to probePrice and a probe
     * failure sets probeHigh to it. A bound at or below 1 counts as not yet known; all three start
     * at 0.01.
     */
    public double probeLow = 0.01;
    public double probeHigh = 0.01;
    public double probePrice = 0.01;
    /**
     * Set by updateProbeFlag when a probe may run; cleared when the probe bounds are within 10% of
     * each other or the last probe was less than a day ago.
     */
    public boolean needProbe = false;
    /**
     * Ad id of the Admob unit flagged DYNAMIC; its 0.7 percentile ecpm gates the probe and seeds
     * the first probe price.
     */
    public String probeAdId = "";

    /**
     * Pending delayed recheck scheduled by finishAlgorithm; stopFuture is the 10 s stop timeout
     * and timeoutFuture the 50 s round timeout.
     */
    public RunnableScheduledFuture<?> retryFuture;
    public RunnableScheduledFuture<?> stopFuture;
    public RunnableScheduledFuture<?> timeoutFuture;
    /**
     * Passed to every cacheItem.load call; loadAds rewrites the arg_transparent_for_admob entry
     * from bit 6 of strategyFlags before each load.
     */
    public final Map<String, Object> extras = new HashMap<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * getCacheManager is called from this constructor, before a subclass's own field initializers
     * run, so a subclass implementation must not depend on its instance fields.
     */
    public AdCacheLoader(String placementId) {
        firstCheck = true;
        this.placementId = placementId;
        // 缓存被使用时由管理器回调，触发重新检查
        getCacheManager().registerAvailabilityChecker(placementId, new AdCacheManager.AvailabilityChecker() {
            @Override
            public boolean isAvailable() {
                // Only a preload loader that is working reacts: it posts a retry check and returns
                // true; otherwise it returns false and nothing is scheduled.
                if (preload && working) {
                    if (null == mainHandler) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.d("algorithm", "[" + placementId
                                    + "] \u7f13\u5b58\u88ab\u7528\uff0c\u51c6\u5907\u91cd\u65b0\u68c0\u67e5");
                            // startCheck moves the work off the main thread onto a TaskScheduler
                            // worker.
                            startCheck(true);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    // Rebuild all dispatch groups after the ad load list is refreshed.
    private void applyLoadedList(final Context context, final AdPlacementRule currentRule, List<OptAdInfoInner> list) {
        // Runs in the list-fetch callback. Under the adList lock it drops pending retries and
        // replaces the list, because a full load starts over; an empty list ends the round with a
        // listener notice.
        synchronized (adList) {
            retryList.clear();
            adList.clear();
            adList.addAll(list);
            AdLog.d("algorithm", "[" + placementId
                    + "] \u5b8c\u6574\u52a0\u8f7d\uff0c\u83b7\u53d6\u52a0\u8f7d\u5217\u8868\u6210\u529f");
            if (adList.isEmpty()) {
                AdLog.d("algorithm", "[" + placementId
                        + "] \u5b8c\u6574\u52a0\u8f7d\uff0c\u52a0\u8f7d\u5217\u8868\u4e3a\u7a7a");
                finishLoad(context, true);
                return;
            }
            // Each entry's position in the full list is stored before buildGroups splits it.
            int idx = 0;
            for (OptAdInfoInner inner : adList) {
                inner.setIndex(idx++);
            }
            // buildGroups has to run before dispatchParallel because runParallel sizes its latch
            // from parallelGroups.
            buildGroups();
            if (isAdmobDynamicEnabled()) {
                updateProbeFlag();
            }
        }
        AdReporter.onPlacementRuleChanged(adExtraInfo);
        // finishRound reports the time elapsed since this stamp.
        loadStartTime = System.currentTimeMillis();
        // Called outside the lock because runParallel blocks on the latch until all branches end.
        dispatchParallel(context, currentRule);
    }

    /**
     * Run on TaskExecutor by checkCache when an external check finds a round already running.
     */
    private void notifyConcurrencyBusy() {
        if (listener != null) {
            listener.cannotConcurrencyLoadByPlacementIsLoading();
        }
    }

    // 50s timeout of a check round.
    private void finishCheckTimeout() {
        // Scheduled 50 s after a round starts: it frees checkRunning so a later check can start
        // even if a chain never counted down; running loads are not cancelled and the listener is
        // not called.
        checkRunning.set(false);
        loadComplete.set(true);
        AdLog.d("algorithm", "[" + placementId + "] 50s\u540e\u76f4\u63a5\u7ed3\u675f\u7011\u5e03\u6d41");
    }

    // Failed instance callback.
    private void notifyInstanceFailed(OptAdInfo optAdInfo, int errorCode, int subErrorCode, String errorMessage) {
        // Only the extended listener receives per-instance results.
        if (listener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, optAdInfo,
                    new OptAdError(errorCode, subErrorCode, errorMessage));
        }
    }

    // Loaded first instance callback.
    private void notifyFirstLoad(OptAdInfo optAdInfo) {
        if (listener != null) {
            listener.onAdLoadFirst(optAdInfo);
        }
    }

    // Loaded instance callback.
    private void notifyInstanceLoaded(OptAdInfo optAdInfo) {
        if (listener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) listener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, optAdInfo, null);
        }
    }

    // Load end — returns the top cache entry to the caller.
    private void notifyLoadEndFromCache() {
        // Reports the first item of the placement's cache as the round's result; an empty cache
        // yields the same failure as notifyNoAd.
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        if (cached == null || cached.size() == 0) {
            if (listener != null) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                        new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
            }
            return;
        }
        if (listener != null) {
            listener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, cached.get(0).getAd().getOptAdInfo(), null);
        }
    }

    // Load end with no ads.
    private void notifyNoAd() {
        if (listener != null) {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                    new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
        }
    }

    // Bid phase callback — evaluate whether the bid winner beats the current cache.
    private void handleBidResult(List<OptAdInfoInner> bidResult,
                                 BidCallback cb, Context context, List<OptAdInfoInner> resolvedList) {
        AdLog.d("algorithm", "[" + placementId + "] bid\u5206\u652f\uff0cbid\u5b8c\u6210");
        // An empty result drops every bid entry from adList, reports (-1, -1) to the callback and
        // ends the bid chain without loading.
        if (bidResult.isEmpty()) {
            AdLog.d("algorithm", "[" + placementId
                    + "] bid\u5206\u652f\uff0cbid\u5b8c\u6210\uff0c\u52a0\u8f7d\u5217\u8868\u4e3a\u7a7a");
            synchronized (adList) {
                Iterator<OptAdInfoInner> it = adList.iterator();
                while (it.hasNext()) {
                    OptAdInfoInner inner = it.next();
                    if (inner.getBidType() != 0) {
                        it.remove();
                    }
                }
            }
            if (cb != null) {
                cb.onBidResult(-1, -1);
            }
            releaseLatch(context);
            return;
        }

        // Under the adList lock, bid entries absent from the result are removed and new ones are
        // appended without duplicates before the re-sort.
        synchronized (adList) {
            Iterator<OptAdInfoInner> it = adList.iterator();
            while (it.hasNext()) {
                OptAdInfoInner inner = it.next();
                // Bid entries missing from the result are dropped, new ones are added, and the
                // list is re-sorted so the bid head can be compared with the top non-bid entry.
                if (inner.getBidType() != 0) {
                    if (!bidResult.contains(inner)) {
                        it.remove();
                    }
                }
            }
            for (OptAdInfoInner inner : bidResult) {
                if (!adList.contains(inner)) {
                    adList.add(inner);
                }
            }
            CloudSmithHelper.sortByWeightEcpmSkipAdmob(adList, isAdmobDynamicEnabled());
        }

        AdLog.d("algorithm", "[" + placementId + "] Bid \u540e\u603b\u5217\u8868\uff1a"
                + DirectAdLoader.joinDirectInstanceIds(adList));
        AdLog.d("algorithm", "[" + placementId + "] Bid \u540eBid\u5217\u8868\uff1a"
                + DirectAdLoader.joinDirectInstanceIds(bidResult));

        // The callback receives the ecpm and platform of the first entry in the result list, which
        // decides the early Admob request in runParallel and runSerial.
        if (cb != null) {
            cb.onBidResult(bidResult.get(0).getWeightEcpm(), bidResult.get(0).getPlatformId());
        }

        // The bid is loaded only when isBidWorthLoading accepts it against the top non-bid ecpm;
        // signalBidDrive true marks the resulting cache items as used, which is how isCacheFull,
        // countAboveEcpm and hasDuplicateNonBid tell bid-loaded items apart.
        if (isBidWorthLoading(bidResult.get(0).getWeightEcpm(), AdLoadUtils.firstNormalEcpm(adList))) {
            AdLog.d("algorithm", "[" + placementId
                    + "] Bid \u9700\u8981\u6267\u884cBid\u7c7b\u578b\u52a0\u8f7d\u5e76\u7f13\u5b58");
            loadAds(context, bidResult, -1, false, true);
        } else {
            AdLog.d("algorithm", "[" + placementId
                    + "] Bid \u4e0d \u9700\u8981\u6267\u884cBid\u7c7b\u578b\u52a0\u8f7d\u5e76\u7f13\u5b58 \u7ebf\u7a0b\u7ed3\u675f");
            // Skipping the load still counts down the bid branch's latch slot.
            releaseLatch(context);
        }
    }

    /**
     * Runs checkCache on a TaskScheduler worker with the context taken from AdConfig2 at call
     * time; isRetry marks internal rechecks, which neither notify a busy listener nor add to
     * retryCount.
     */
    public void startCheck(boolean isRetry) {
        Context context = AdConfig2.getInstance().getContext();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                checkCache(context, isRetry);
            }
        });
    }

    // 全局并发：bid 分支、各平台非 bid 分组以及可选的 Admob 动态底价请求同时进行
    public final void runParallel(Context context, AdPlacementRule currentRule) {
        // Restarts the 7-minute refresh window from now; needFullLoad compares lastLoadTime
        // against it.
        refreshIntervalMs = 420000L;
        lastLoadTime = System.currentTimeMillis();
        // One-element array so the anonymous callback can record that the early Admob request ran.
        final boolean[] floorExecuted = {false};
        // One slot per parallel group, one for the bid branch and one for the Admob request when
        // dynamic Admob is on. Example: two groups with dynamic Admob give 4 slots, each chain
        // counting down once.
        int parallelTaskCount = parallelGroups.size() + 1;
        if (isAdmobDynamicEnabled()) {
            parallelTaskCount++;
        }
        if (parallelTaskCount > 0) {
            latch = new CountDownLatch(parallelTaskCount);
            AdLog.d("algorithm", "[" + placementId + "] \u5f00\u59cb\u5168\u5c40\u5e76\u53d1\uff0cbid\u5206\u652f");
            loadBidGroup(context, currentRule, new BidCallback() {
                @Override
                public void onBidResult(double weightEcpm, int platformId) {
                    // With dynamic Admob off no Admob slot was counted, so the callback returns
                    // without counting down.
                    if (!isAdmobDynamicEnabled()) {
                        return;
                    }
                    // Two Admob items are already cached, so the Admob slot is released without a
                    // request.
                    if (hasDuplicateAdmob()) {
                        AdLog.d("admob动态底价", "[" + placementId
                                + "] \u5e76\u884c\u9636\u6bb5\u524d\u7f6e\u975eBid\u7c7b\u578bAdmob\u5e73\u53f0\u6709\u4e24\u4e2a\u4e86\uff0cPass");
                        latch.countDown();
                        return;
                    }
                    // A positive bid from platform 11 starts the Admob request right away with the
                    // bid ecpm as floor input, and that chain releases the slot; any other result,
                    // including (-1, -1), releases the slot directly.
                    if (platformId == 11 && weightEcpm > 0) {
                        floorExecuted[0] = true;
                        AdLog.d("admob动态底价", "[" + placementId
                                + "] \u5e76\u884c\u9636\u6bb5\u524d\u7f6e\u8bf7\u6c42Admob\uff0c\u5f00\u59cb\u3002  bidEcpm\uff1a"
                                + weightEcpm);
                        loadAdmobWithEcpm(context, currentRule, weightEcpm);
                        AdLog.d("admob动态底价", "[" + placementId
                                + "] \u5e76\u884c\u9636\u6bb5\u524d\u7f6e\u8bf7\u6c42Admob\uff0c\u7ed3\u675f");
                    } else {
                        AdLog.d("admob动态底价", "[" + placementId
                                + "] \u5e76\u884c\u9636\u6bb5\u975eMeta\u7ade\u4ef7\u6210\u529f\uff0c\u653e\u5f03\u524d\u7f6e\u8bf7\u6c42");
                        latch.countDown();
                    }
                }
            });
            for (List<OptAdInfoInner> group : parallelGroups) {
                AdLog.d("algorithm", "[" + placementId
                        + "] \u5f00\u59cb\u5168\u5c40\u5e76\u53d1\uff0c\u975ebid\u5206\u652f");
                // topHirePrepare is true here: a group ends before loading once two cached items
                // already reach its head's weight ecpm.
                loadAds(context, group, -1, true, false);
            }
            try {
                // Blocks this worker until every branch has ended; dispatchParallel keeps this
                // wait off the main thread.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Without the early request, Admob is loaded now with floor -1, which takes the first
        // cached item's ecpm as base; loadAdmobFloor swaps in its own one-slot latch.
        if (isAdmobDynamicEnabled() && !floorExecuted[0]) {
            if (hasDuplicateAdmob()) {
                AdLog.d("admob动态底价", "[" + placementId
                        + "] \u5e76\u884c\u9636\u6bb5\u540e\u7f6e\u975eBid\u7c7b\u578bAdmob\u5e73\u53f0\u6709\u4e24\u4e2a\u4e86\uff0cPass");
            } else {
                AdLog.d("admob动态底价", "[" + placementId
                        + "] \u5e76\u884c\u9636\u6bb5\u540e\u7f6e\u8bf7\u6c42Admob\uff0c\u5f00\u59cb");
                loadAdmobFloor(context, currentRule);
                AdLog.d("admob动态底价", "[" + placementId
                        + "] \u5e76\u884c\u9636\u6bb5\u540e\u7f6e\u8bf7\u6c42Admob\uff0c\u7ed3\u675f");
            }
        }
        AdLog.d("admob动态底价", "[" + placementId + "] \u5e76\u884c\u9636\u6bb5\u7ed3\u675f");
        // A cache still short after the parallel pass goes on to the serial pass on this same
        // thread; otherwise the round ends here and a floor probe may follow.
        if (!isCacheFull()) {
            AdLog.d("algorithm", "[" + placementId
                    + "] \u5168\u5c40\u5e76\u53d1\u7ed3\u675f\uff0c\u5e93\u5b58\u4e0d\u591f\uff0c\u5f00\u59cb\u4e32\u884c(bid\u72ec\u7acb)");
            dispatchLoad(context, currentRule);
        } else {
            AdLog.d("algorithm", "[" + placementId
                    + "] \u5168\u5c40\u5e76\u53d1\u7ed3\u675f\uff0c\u5e93\u5b58\u591f\u4e86\u6216\u8005\u975eauto\uff0c\u7ed3\u675f");
            finishRound(context);
            probeIfNeeded(context);
        }
    }

    // 需要时为 Admob 单元分配独立的虚拟平台 id
    public final int resolvePlatformId(OptAdInfoInner inner) {
        // With bit 2 set, each Admob entry gets its own virtual id and so its own parallel group
        // and platform key. The id is stored as the entry's RetryConfig retry count, where
        // platformKey reads it back. Example: three Admob entries in one build get 2001, 2002 and
        // 2003, since buildGroups resets the counter.
        int id = inner.getPlatformId();
        if (isPlatformIdAllocEnabled() && id == 4) {   // Admob
            if (inner.getAdExtraPlatformInfo() == null) {
                inner.setAdExtraPlatformInfo(new RetryConfig());
            }
            id = nextPlatformId;
            inner.getAdExtraPlatformInfo().setRetryCount(nextPlatformId);
            nextPlatformId++;
        }
        return id;
    }

    public final void dispatchLoad(final Context context, final AdPlacementRule currentRule) {
        // runSerial blocks on latches, so a call from the main thread is moved to a TaskScheduler
        // worker, while a call from a worker such as the end of runParallel runs inline.
        if (!isMainThread()) {
            runSerial(context, currentRule);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    runSerial(context, currentRule);
                }
            });
        }
    }

    // 局部串行：bid 分支与非 bid 列表各自独立加载
    public final void runSerial(Context context, AdPlacementRule currentRule) {
        AdLog.d("algorithm", "[" + placementId + "] \u5f00\u59cb\u5c40\u90e8\u4e32\u884c(bid\u72ec\u7acb)");
        boolean needAdmob = isAdmobDynamicEnabled();
        // Slots: the bid branch, the non-bid chain and, with dynamic Admob, the Admob request.
        latch = new CountDownLatch(needAdmob ? 3 : 2);
        loadBidGroup(context, currentRule, new BidCallback() {
            @Override
            public void onBidResult(final double weightEcpm, final int platformId) {
                if (!isAdmobDynamicEnabled()) {
                    return;
                }
                if (hasDuplicateAdmob()) {
                    AdLog.d("admob动态底价", "[" + placementId
                            + "] \u4e32\u884c\u9636\u6bb5\u524d\u7f6e\u975eBid\u7c7b\u578bAdmob\u5e73\u53f0\u6709\u4e24\u4e2a\u4e86\uff0cPass");
                    latch.countDown();
                    return;
                }
                // The Admob floor input is the larger of the non-bid head's real ecpm and the bid
                // ecpm. Example: non-bid head 2.5 and bid 1.8 give 2.5; without bids the callback
                // passes -1, so an empty non-bid list leaves -1 and the first cached item's ecpm
                // is used.
                if (nonBidList.size() > 0 && nonBidList.get(0).getRealEcpm() > weightEcpm) {
                    AdLog.d("admob动态底价", "[" + placementId
                            + "] \u4e32\u884c\u9636\u6bb5\u524d\u7f6e\u8bf7\u6c42Admob\uff0c\u5f00\u59cb\u3002  \u4f7f\u7528\u5217\u8868,bidEcpm\uff1a"
                            + weightEcpm);
                    loadAdmobWithEcpm(context, currentRule, nonBidList.get(0).getRealEcpm());
                    AdLog.d("admob动态底价", "[" + placementId
                            + "] \u4e32\u884c\u9636\u6bb5\u524d\u7f6e\u8bf7\u6c42Admob\uff0c\u7ed3\u675f");
                } else {
                    AdLog.d("admob动态底价", "[" + placementId
                            + "] \u4e32\u884c\u9636\u6bb5\u524d\u7f6e\u8bf7\u6c42Admob\uff0c\u5f00\u59cb\u3002  \u4f7f\u7528bid,bidEcpm\uff1a"
                            + weightEcpm);
                    loadAdmobWithEcpm(context, currentRule, weightEcpm);
                    AdLog.d("admob动态底价", "[" + placementId
                            + "] \u4e32\u884c\u9636\u6bb5\u524d\u7f6e\u8bf7\u6c42Admob\uff0c\u7ed3\u675f");
                }
            }
        });

        // When two cached items that were not bid-loaded share a platform key, the non-bid chain
        // is skipped and its slot released.
        if (hasDuplicateNonBid()) {
            AdLog.d("algorithm", "[" + placementId
                    + "] \u975eBid\u7c7b\u578b\u540c\u4e00\u5e73\u53f0\u6709\u4e24\u4e2a\u4e86\uff0c\u65e0\u9700\u8bf7\u6c42\u975eBid\u7c7b\u578b: "
                    + placementId);
            releaseLatch(context);
        } else {
            AdLog.d("algorithm", "[" + placementId + "] \u975eBid \u603b\u5217\u8868\uff1a"
                    + DirectAdLoader.joinDirectInstanceIds(nonBidList));
            // The whole non-bid list forms one chain, tried head first until an entry fills or the
            // list runs out; topHirePrepare is false, so cached ecpm does not stop it early.
            loadAds(context, nonBidList, -1, false, false);
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // With the cache still empty after the serial pass, Admob is tried again with floor -2,
        // which loadAds handles like -1, on a fresh one-slot latch.
        if (isAdmobDynamicEnabled() && isCacheEmpty()) {
            AdLog.d("admob动态底价", "[" + placementId
                    + "] \u6ca1\u7f13\u5b58\uff0c\u4e32\u884c\u9636\u6bb5\u8865\u5145\u8bf7\u6c42Admob\uff0c\u5f00\u59cb");
            loadAdmobSupplement(context, currentRule);
            AdLog.d("admob动态底价", "[" + placementId
                    + "] \u6ca1\u7f13\u5b58\uff0c\u4e32\u884c\u9636\u6bb5\u8865\u5145\u8bf7\u6c42Admob\uff0c\u7ed3\u675f");
        }

        AdLog.d("admob动态底价", "[" + placementId + "] \u4e32\u884c\u9636\u6bb5\u7ed3\u675f");
        AdLog.d("algorithm", "[" + placementId + "] \u5c40\u90e8\u4e32\u884c\u7ed3\u675f");
        finishRound(context);
        probeIfNeeded(context);
    }

    // 满足条件时对 Admob 最低价单元发起底价探测
    public final void probeIfNeeded(Context context) {
        // A probe runs only with dynamic Admob on, a probe entry built (two or more Admob units),
        // needProbe set, a DYNAMIC unit known and that unit's 0.7 percentile ecpm above 0.01.
        if (!isAdmobDynamicEnabled()) {
            return;
        }
        if (probeList.isEmpty()) {
            return;
        }
        if (needProbe && !probeAdId.isEmpty()
                && cache.AdCacheManager.getInstance().getPercentileEcpm(probeAdId, 0.7) > 0.01) {
            AdLog.d("admob探测", "[" + placementId
                    + "] \u51c6\u5907\u5f00\u59cb\u63a2\u6d4b\uff0c\u63a2\u6d4b\u5355\u5143ID:"
                    + probeList.get(0).getAdId());
            // Floor -3 selects the probe branch of loadAds; this load is not awaited and the round
            // has already finished.
            loadAds(context, probeList, -3, false, false);
        } else {
            AdLog.d("admob探测", "[" + placementId + "] \u63a2\u6d4b\u6761\u4ef6\u4e0d\u7b26\u5408");
        }
    }

    /**
     * Fetches a fresh list from DirectAdLoader; the full load continues in applyLoadedList when
     * the callback arrives.
     */
    public final void loadFullList(final Context context, final AdPlacementRule currentRule) {
        AdLog.d("algorithm", "[" + placementId
                + "] \u5b8c\u6574\u52a0\u8f7d\uff0c\u5f00\u59cb\u83b7\u53d6\u52a0\u8f7d\u5217\u8868");
        DirectAdLoader.loadDirectAdList(context, currentRule, list -> applyLoadedList(context, currentRule, list));
    }

    // 加载列表首个广告，失败时按剩余列表继续
    public final void loadAds(final Context context, List<OptAdInfoInner> adList, double admobFloor, boolean topHirePrepare, boolean signalBidDrive) {
        // Each exit without a load counts down the latch once, so callers must have assigned latch
        // first; a chain ends here, on a success, or when handleLoadResult runs out of entries.
        if (adList == null || adList.isEmpty() || !working) {
            releaseLatch(context);
            return;
        }
        final OptAdInfoInner inner = adList.get(0);
        // Only parallel groups pass topHirePrepare; isTopBidEnough lets a group end when the cache
        // already holds two items at or above its head.
        if (topHirePrepare) {
            if (isTopBidEnough(inner)) {
                releaseLatch(context);
                return;
            }
        }
        // A bid entry labelled not init ends the chain without trying later entries.
        if (inner.getBidInfo() != null && inner.getBidInfo().getLabel() != null && inner.getBidInfo().getLabel().equals("not init")) {
            releaseLatch(context);
            return;
        }

        // The shared extras map carries this flag to the load below.
        if (isTransparentForAdmob()) {
            extras.put("arg_transparent_for_admob", true);
        } else {
            extras.put("arg_transparent_for_admob", false);
        }

        // Platform 20 gets the second cached item's ecpm as floor, or the first when only one is
        // cached, else 0. Example: cached ecpms [4.0, 3.0] give 3.0.
        if (inner.getPlatformId() == 20) {
            double floor = 0;
            List<T> existingAds = getCacheManager().getOrCreateAdList(placementId);
            if (existingAds.size() > 1) {
                floor = existingAds.get(1).getEcpm();
            } else if (existingAds.size() > 0) {
                floor = existingAds.get(0).getEcpm();
            }
            inner.setCpmValueForFloor(floor);
        } else if (inner.getPlatformId() == 4 && isAdmobDynamicEnabled()) {
            // Loading a DYNAMIC unit also records its id for the probe.
            if (inner.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC) {
                probeAdId = inner.getAdId();
            }
            // Floors -1 and -2 and any value passed by loadAdmobWithEcpm take this branch; only -3
            // from probeIfNeeded takes the probe branch.
            if (admobFloor > -3) {
                // The base is the larger of the first cached item's ecpm and the passed floor.
                double currentFloor = 0;
                List<T> cached = getCacheManager().getOrCreateAdList(placementId);
                if (cached.size() > 0) {
                    currentFloor = cached.get(0).getEcpm();
                }

                if (admobFloor > currentFloor) {
                    currentFloor = admobFloor;
                }

                // The base is raised 15% below 50 and 10% from 50 up. Example: cached top 2.0 with
                // floor -1 gives 2.3; a base of 60.0 gives 66.0.
                if (currentFloor < 50.0) {
                    currentFloor = currentFloor * 1.15;
                    AdLog.d("admob动态底价", "\u7f13\u5b58\u4e2d\u7684\u5e95\u4ef7\uff1a" + currentFloor);
                } else {
                    currentFloor = currentFloor * 1.10;
                    AdLog.d("admob动态底价", "\u7f13\u5b58\u4e2d\u7684\u5e95\u4ef7\uff1a" + currentFloor);
                }

                // floorChange is set when the floor comes from the unit's last recorded ecpm.
                boolean floorChange = false; // 底价取自历史记录时不再乘系数
                // A positive floor is replaced by the unit's last recorded ecpm when that is
                // higher. Example: 2.3 with a last ecpm of 3.0 becomes 3.0. An empty cache and
                // negative input leave 0, so the unit's 0.7 percentile ecpm is used instead.
                if (currentFloor > 0) {
                    double savedValue = cache.AdCacheManager.getInstance().getLastEcpm(inner.getAdId());
                    if (savedValue > currentFloor) {
                        floorChange = true;
                        currentFloor = savedValue;
                    }
                } else {
                    currentFloor = cache.AdCacheManager.getInstance().getPercentileEcpm(inner.getAdId(), 0.7);
                }
                // The floor never goes below 0.01.
                if (currentFloor < 0.01) {
                    currentFloor = 0.01;
                }
                // The unit's dynamic weight scales only computed floors above the minimum that did
                // not come from the last recorded ecpm. Example: 2.3 with weight 1.2 becomes 2.76.
                if (currentFloor > 0.01 && !floorChange && inner.getAdmobDynamicWeight() > 1e-10d) {
                    currentFloor = currentFloor * inner.getAdmobDynamicWeight();
                    AdLog.d("admob动态底价", "\u52a8\u6001\u5e95\u4ef7\u7cfb\u6570\uff1a" + inner.getAdmobDynamicWeight()
                            + " \u4e58\u4e0a\u7cfb\u6570\u540e\u7684\u5e95\u4ef7\uff1a" + currentFloor);
                }
                inner.setCpmValueForFloor(currentFloor);
            } else {
                // Probe steps apply to the DYNAMIC_TEST unit; the stage depends on which bounds
                // are already above 1.
                if (inner.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    if (probeLow > 1) {
                        if (probeHigh > 1) {
                            // Both bounds known: the price is their midpoint until the gap falls
                            // under 10% of the lower bound, then probing stops, the time is saved
                            // and the lower bound is used. Example: low 2.1 and high 4.5 give 3.3;
                            // low 3.0 and high 3.2 differ by 6.7%, so probing ends at 3.0.
                            if ((probeHigh - probeLow) / probeLow >= 0.1) {
                                // 已探测到上下限，二分探测
                                probePrice = (probeHigh + probeLow) / 2;
                                AdLog.d("admob探测", "[" + placementId
                                        + "] \u5f00\u59cb\u63a2\u6d4b\uff0c\u9636\u6bb51\uff0c\u63a2\u6d4b\u5230\u6700\u9ad8\u4ef7\uff0c\u5f00\u59cb\u4e8c\u5206\u63a2\u6d4b\uff0c\u63a2\u6d4b\u5355\u5143ID:"
                                        + inner.getAdId() + " \u63a2\u6d4b\u4ef7\u683c\uff1a" + probePrice);
                                inner.setCpmValueForFloor(probePrice);
                            } else {
                                AdLog.d("admob探测", "[" + placementId
                                        + "] \u63a2\u6d4b\u7ed3\u675f===============");
                                DynamicSeedStore.setLastDynamicTestTime(placementId, System.currentTimeMillis());
                                needProbe = false;
                                probePrice = probeLow;
                                inner.setCpmValueForFloor(probePrice);
                            }
                        } else {
                            // Only a lower bound is known: it is first raised to the 0.7
                            // percentile ecpm if that is higher, then the price becomes 1.5 times
                            // the bound and the bound drops to 0.7 of it. Example: after a fill at
                            // 3.0, the next price is 4.5 and probeLow is 2.1.
                            double price = cache.AdCacheManager.getInstance().getPercentileEcpm(probeAdId, 0.7);
                            if (price > probeLow) {
                                probeLow = price;
                            }
                            double low = probeLow;
                            probePrice = 1.5 * low;
                            probeLow = low * 0.7;
                            AdLog.d("admob探测", "[" + placementId
                                    + "] \u5f00\u59cb\u63a2\u6d4b\uff0c\u9636\u6bb51\uff0c\u8fd8\u672a\u63a2\u6d4b\u5230\u6700\u9ad8\u4ef7\uff0c\u63a2\u6d4b\u5355\u5143ID:"
                                    + inner.getAdId() + " \u63a2\u6d4b\u4ef7\u683c\uff1a" + probePrice
                                    + " \u63a2\u6d4b\u4e0b\u9650\u4fee\u6539\uff1a" + probeLow);
                            inner.setCpmValueForFloor(probePrice);
                        }
                    } else {
                        // No bound yet: with the unit's 0.7 percentile ecpm p above 0.01, the
                        // price is 1.5p and the lower bound 0.7p; example p 2.0 gives price 3.0
                        // and bound 1.4. Otherwise the minimum floor is used.
                        double price = cache.AdCacheManager.getInstance().getPercentileEcpm(probeAdId, 0.7);
                        if (price > 0.01) {
                            probeLow = 0.7 * price;
                            probePrice = price * 1.5;
                            AdLog.d("admob探测", "[" + placementId
                                    + "] \u5f00\u59cb\u63a2\u6d4b\uff0c\u9636\u6bb50\uff0c\u8fd8\u672a\u6709\u6570\u636e\uff0c\u63a2\u6d4b\u5355\u5143ID:"
                                    + inner.getAdId() + " \u63a2\u6d4b\u4ef7\u683c\uff1a" + probePrice
                                    + " \u521d\u59cb\u4ef7\u683c\uff1a" + probeLow);
                            inner.setCpmValueForFloor(probePrice);
                        } else {
                            AdLog.d("admob探测", "[" + placementId
                                    + "] \u5f00\u59cb\u63a2\u6d4b\uff0c\u9636\u6bb50\uff0c\u8fd8\u672a\u6709\u6570\u636e\uff0c\u672a\u6709\u521d\u59cb\u4ef7\u683c\uff0c\u4e0d\u63a2\u6d4b");
                            inner.setCpmValueForFloor(0.01);
                        }
                    }
                } else {
                    // Admob units without the test flag get the minimum floor in the probe branch.
                    inner.setCpmValueForFloor(0.01);
                }
            }
        }
        AdLog.d("algorithm", "[" + placementId + "] \u51c6\u5907\u5f00\u59cb\u52a0\u8f7d\u5e7f\u544a\uff1a"
                + inner.getInstanceId());
        // Start time for the fill-duration reports sent from the bridge callbacks.
        final long startTime = System.currentTimeMillis();
        if (AdConfig2.getInstance().isSupportedType(inner.getPlatformId())) {
            AdReporter.onAdInfoStart(inner);
        }
        // The item is created with a null callback and receives the bridge below before load is
        // called, so every result of this load passes through it.
        final T cacheItem = (createLoadTask(context, createTime, extraInfo, placementId, inner, null));

        AdRequest2 bridgeAdRequest = new AdRequest2() {
            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onLoaded(int adType, String placementId, final OptAdInfoInner adInfo, ActualAd ad) {
                // The fill report uses the entry from this chain, while handleLoadResult receives
                // the entry passed by the load callback.
                if (AdConfig2.getInstance().isSupportedType(adInfo.getPlatformId())) {
                    AdReporter.reportAdFill(inner, System.currentTimeMillis() - startTime, true);
                }
                handleLoadResult(context, adInfo, cacheItem, adList, true, topHirePrepare, 0, 0, "", signalBidDrive);
            }

            @Override
            public void onError(int adType, int code, int subCode, String msg, final String placementId) {
                if (AdConfig2.getInstance().isSupportedType(inner.getPlatformId())) {
                    AdReporter.reportAdFill(inner, System.currentTimeMillis() - startTime, false);
                }

                // A bid entry that fails to load is reported lost, naming the next entry in this
                // chain as the winner; error code -2009 skips that report and is also the code
                // that puts the entry on retryList.
                BidInfo bidInfo = inner.getBidInfo();
                if (bidInfo != null && bidInfo.getListener() != null) {
                    if (code != -2009) {
                        // The failed ad heads the list: the next entry is the other bidder.
                        if (adList.size() > 1) {
                            bidInfo.getListener().onLose(inner, adList.get(1), BidFailReason.AD_LOAD_FAIL);
                        } else {
                            bidInfo.getListener().onLose(inner, null, BidFailReason.AD_LOAD_FAIL);
                        }
                    }
                }

                handleLoadResult(context, inner, null, adList, false, topHirePrepare, code, subCode, msg, signalBidDrive);
            }

            @Override
            public void onEcpmWithSub(double ecpm, int subPlatformId) {
            }

            @Override
            public void onShow(int adType, OptAdInfoInner inner, ActualAd ad) {
                // When the ad is shown, a bid entry is reported won against the next entry in its
                // list; destroy reports go out for bid entries and for supported platform types.
                if (inner != null) {
                    BidInfo bidInfo = inner.getBidInfo();
                    if (bidInfo != null && bidInfo.getListener() != null) {
                        if (adList.size() > 1) {
                            bidInfo.getListener().onWin(inner, adList.get(1));
                        } else {
                            bidInfo.getListener().onWin(inner, null);
                        }
                        AdReporter.reportAdDestroy(inner);
                    } else {
                        if (AdConfig2.getInstance().isSupportedType(inner.getPlatformId())) {
                            AdReporter.reportAdDestroy(inner);
                        }
                    }
                }
            }

            @Override
            public void onEcpm(double ecpm) {
            }

            @Override
            public void onClick(int adType, OptAdInfoInner inner, ActualAd ad) {

            }

            @Override
            public void onClose(int adType, OptAdInfoInner inner, ActualAd ad) {

            }

            @Override
            public void onFailed(int adType, OptAdInfoInner inner, ActualAd ad, int code, int thirdCode, String msg) {

            }

            @Override
            public void onRender(OptAdInfoInner inner, ActualAd ad) {

            }

            @Override
            public void onPaid(AdPaid adPaid, OptAdInfoInner inner, ActualAd ad) {

            }

            @Override
            public void onReward(int adType, OptAdInfoInner inner, ActualAd ad, int rewardType) {

            }

            @Override
            public void onFill(OptAdInfoInner inner, ActualAd ad) {

            }

            @Override
            public void onComplete() {
                // The item is cached again when the ad signals completion.
                getCacheManager().cacheAd(placementId, cacheItem);
            }
        };
        // Bid items carry their weight ecpm as cache ecpm from the start; non-bid items other than
        // Admob get it on success in recordLoadResult.
        if (inner.getBidType() != 0) {
            cacheItem.setCacheEcpm(inner.getWeightEcpm());
        }
        // Marks the item as bid-loaded only when it came through handleBidResult.
        cacheItem.setUsed(signalBidDrive);
        cacheItem.setCallback(bridgeAdRequest);

        cacheItem.load(extras);
    }

    // 检查缓存：决定是完整加载、局部补充加载还是直接结束
    public void checkCache(Context context, boolean isRetry) {
        // Cancels the pending stop timeout so a restarted loader is not marked finished by an
        // earlier stopWork.
        if (stopFuture != null) {
            TaskScheduler.cancelTask(stopFuture);
        }
        AdLog.d("algorithm", "[" + placementId
                + "] \u8c03\u7528\u68c0\u67e5\u7f13\u5b58\u65b9\u6cd5checkCache[\u81ea\u52a8\u6a21\u5f0f-Lite]");
        if (!working) {
            return;
        }
        // A second check while a round runs is dropped: external checks notify the listener as
        // busy, and non-preload ones queue a replay via retryCount.
        if (!checkRunning.compareAndSet(false, true)) {
            AdLog.d("algorithm", "[" + placementId
                    + "] \u7f13\u5b58\u6a21\u7ec4\u68c0\u67e5\u7f13\u5b58\u4e2d\u65ad\uff0c\u5728\u8fd0\u884c\u4e2d");
            if (!isRetry) {
                TaskExecutor.getInstance().execute(this::notifyConcurrencyBusy);
            }
            if (!isRetry && !preload) {
                retryCount++;
            }
            return;
        }
        // The new round clears loadComplete, cancels any pending recheck and old timeout, and arms
        // a fresh 50 s timeout.
        loadComplete.set(false);
        if (retryFuture != null) {
            TaskScheduler.cancelTask(retryFuture);
        }
        if (timeoutFuture != null) {
            TaskScheduler.cancelTask(timeoutFuture);
        }
        timeoutFuture = TaskScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                finishCheckTimeout();
            }
        }, 50, TimeUnit.SECONDS);
        AdLog.d("algorithm", "[" + placementId + "] \u5f00\u59cb\u68c0\u6d4b\u7f13\u5b58");
        // Per-round load tracking starts over so onAdLoadFirst and the final result reflect this
        // round only.
        anyLoaded = false;
        firstAd = null;
        firstAdTime = 0;
        try {
            AdPlacementRule currentRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
            if (currentRule == null) {
                AdLog.d("algorithm", "[" + placementId + "] \u83b7\u53d6\u914d\u7f6e\u5f02\u5e38");
                finishLoad(context, true);
                return;
            }
            // Extra info, count and path come from the rule and are passed to every cache item
            // created in this round.
            extraCount = currentRule.getAdExtraInfo().getCount();
            extraInfo = currentRule.getAdExtraInfo().getPath();
            adExtraInfo = currentRule.getAdExtraInfo();
            if (currentRule.getSetting() != null) {
                strategyFlags = currentRule.getSetting().getBinaryConfig();
            }
            // Pruning unavailable items first keeps the fullness checks below to live items.
            resetManager(context);
            // Load path: a non-preload loader under preload mode does a full load on each external
            // check; a full cache ends the round at once, telling the listener only for external
            // checks with the cache head as result; otherwise needFullLoad picks full or partial.
            if (isPreloadMode() && !preload && !isRetry) {
                AdLog.d("algorithm", "[" + placementId + "] \u9884\u8f7d\u6a21\u5f0f");
                firstCheck = false;
                loadFullList(context, currentRule);
            } else if (isCacheFull() && !firstCheck) {
                AdLog.d("algorithm", "[" + placementId
                        + "] \u68c0\u6d4b\u7f13\u5b58\u65f6\u7f13\u5b58\u5df2\u6ee1\uff0c\u4e0d\u8fdb\u884c\u52a0\u8f7d\uff0c\u76f4\u63a5\u7ed3\u675f");
                finishAlgorithm(context, isRetry ? false : true, true);
            } else {
                firstCheck = false;
                if (needFullLoad(currentRule)) {
                    AdLog.d("algorithm", "[" + placementId
                            + "] \u7f13\u5b58\u4e0d\u6ee1\uff0c\u9700\u8981\u5b8c\u6574\u52a0\u8f7d");
                    loadFullList(context, currentRule);
                } else {
                    AdLog.d("algorithm", "[" + placementId
                            + "] \u7f13\u5b58\u4e0d\u6ee1\uff0c\u9700\u8981\u5c40\u90e8\u52a0\u8f7d\u8865\u5145");
                    loadPartial(context, currentRule);
                }
            }

        } catch (Throwable th) {
            // Any error ends the round through finishLoad, freeing checkRunning and reporting no
            // ad since nothing loaded yet.
            th.printStackTrace();
            AdLog.d("algorithm", "[" + placementId + "] \u7b97\u6cd5\u6d41\u7a0b\u62a5\u9519\uff1a"
                    + ThrowableLogHelper.exception(th));
            finishLoad(context, true);
        }
    }

    public final void loadPartial(Context context, AdPlacementRule adPlacementRule) {
        // A partial load reuses the lists from the last build: entries that failed with -2009
        // rejoin nonBidList without duplicates, and the list is re-sorted.
        if(!retryList.isEmpty()) {
            synchronized (nonBidList) {
                for (OptAdInfoInner inner : retryList) {
                    if (!nonBidList.contains(inner)) {
                        nonBidList.add(inner);
                    }
                }
                CloudSmithHelper.sortByWeightEcpmSkipAdmob(nonBidList, isAdmobDynamicEnabled());
            }
            retryList.clear();
        } else {
            synchronized (nonBidList) {
                CloudSmithHelper.sortByWeightEcpmSkipAdmob(nonBidList, isAdmobDynamicEnabled());
            }
        }

        // Partial loads skip the parallel pass and go straight to the serial pass; with neither
        // bid nor non-bid entries left, the round ends with a no-ad result.
        if (!nonBidList.isEmpty() || !bidList.isEmpty()) {
            int idx = 0;
            for (OptAdInfoInner inner : adList) {
                inner.setIndex(idx++);
            }
            AdReporter.onPlacementRuleChanged(adExtraInfo);
            loadStartTime = System.currentTimeMillis();
            dispatchLoad(context, adPlacementRule);
        } else {
            AdLog.d("algorithm", "[" + placementId
                    + "] \u5c40\u90e8\u52a0\u8f7d\uff0c\u6ca1\u6709\u53ef\u7528\u7684\u5e7f\u544alist");
            finishLoad(context, true);
        }
    }

    /**
     * Counts cached items marked used (bid-loaded) whose ecpm is at least the given value,
     * returned as a double. Example: used items at 3.5 and 4.0 with ecpm 3.0 give 2.
     */
    public final double countAboveEcpm(double ecpm) {
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        synchronized (cached) {
            int count = 0;
            for (T item : cached) {
                if (item.isUsed() && item.getEcpm() >= ecpm) {
                    count++;
                }
            }
            return count;
        }
    }

    // 分组用的平台键：bid 广告统一为 1001
    public final int platformKey(T item) {
        // Bid entries share key 1001, Admob entries with a virtual id use it when bit 2 is set,
        // and all others use their platform id; buildGroups, isCacheFull and hasDuplicateNonBid
        // compare these keys.
        OptAdInfoInner inner = item.getAdInfo();
        int platformId = inner.getPlatformId();
        int basePlatform = (isPlatformIdAllocEnabled() && platformId == 4 && inner.getAdExtraPlatformInfo() != null) ?
                inner.getAdExtraPlatformInfo().getRetryCount() : platformId;
        return (inner.getBidInfo() != null && inner.getBidType() != 0) ? 1001 : basePlatform;
    }

    // 判断本轮是否需要 Admob 底价探测
    public final void updateProbeFlag() {
        // During an active probe the flag stays set until the bounds are within 10%. Example: low
        // 3.0 and high 3.2 differ by 0.067, so probing stops and the time is stored.
        if (needProbe) {
            AdLog.d("admob探测", "[" + placementId + "] \u9700\u8981\u63a2\u6d4b");
            if (probeHigh > 1 && probeLow > 1 && (probeHigh - probeLow) / probeLow < 0.1) {
                needProbe = false;
                DynamicSeedStore.setLastDynamicTestTime(placementId, System.currentTimeMillis());
                AdLog.d("admob探测", "[" + placementId
                        + "] \u63a2\u6d4b\u4ef7\u683c\u76f8\u90bb\u592a\u8fd1\u7ed3\u675f\uff0c\u4e0d\u9700\u8981\u63a2\u6d4b");
            }
            return;
        }
        // Otherwise a new probe is allowed once more than a day has passed since the stored test
        // time.
        long current = System.currentTimeMillis();
        long stored = DynamicSeedStore.getLastDynamicTestTime(placementId);
        if (current - stored > 86400000L) { // one day
            needProbe = true;
            AdLog.d("admob探测", "[" + placementId + "] \u9700\u8981\u63a2\u6d4b");
        } else {
            needProbe = false;
            AdLog.d("admob探测", "[" + placementId + "] \u4e0d\u9700\u8981\u63a2\u6d4b");
        }
    }

    public final boolean isCacheEmpty() {
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        return cached == null || cached.size() <= 0;
    }

    public final boolean isCacheFull() {
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        if (cached != null) {
            AdLog.d("algorithm", "[" + placementId + "] isCacheFull count: " + cached.size());
        }
        // More than 22 cached items counts as full regardless of the rules below.
        if (cached != null && cached.size() > 22) {
            AdLog.d("algorithm", "[" + placementId
                    + "] isCacheFull \u9632\u6b62\u610f\u5916\uff0c\u5e93\u5b58\u5927\u4e8e22\u4e2a\uff0c\u6ee1: " + placementId);
            return true;
        }

        double topEcpm;
        // adList is sorted and copied under its lock; topEcpm is the head's weight ecpm, or -1 for
        // an empty list, which later makes any two cached items count as full.
        synchronized (adList) {
            CloudSmithHelper.sortByWeightEcpmSkipAdmob(adList, isAdmobDynamicEnabled());
            List<OptAdInfoInner> adListCopy = new ArrayList<>(adList);

            topEcpm = adListCopy.isEmpty() ? -1.0 : adListCopy.get(0).getWeightEcpm();

            int topBidCacheCount = 0;
            double maxCachedEcpm = -1;
            double topBidEcpm = -1;
            int topBidIndex = 0;
            boolean topBidFound = false;
            OptAdInfoInner topBidInner = null;
            // 找到排名最高的 bid 广告
            for (int i = 0; i < adListCopy.size(); i++) {
                OptAdInfoInner inner = adListCopy.get(i);
                if (inner.getBidType() != 0) {
                    topBidEcpm = inner.getWeightBidEcpm();
                    topBidFound = true;
                    topBidIndex = i;
                    topBidInner = inner;
                    break;
                }
            }

            // Among cached items marked used (bid-loaded), the highest ecpm and their number are
            // tracked.
            for (T item : cached) {
                if (item.isUsed()) {
                    if (item.getEcpm() > maxCachedEcpm) {
                        maxCachedEcpm = item.getEcpm();
                    }
                    topBidCacheCount++;
                }
            }

            // Bid rules: not full while the top bid's weight bid ecpm beats every bid-loaded item;
            // while a bid heads the list, fewer than two bid-loaded items means not full unless it
            // is high priority; no bid-loaded item at all means not full.
            if (topBidFound && topBidEcpm > -1) {
                if (topBidEcpm > maxCachedEcpm) {
                    return false;
                }
                if (topBidIndex == 0 && topBidCacheCount < 2 && !isHighPriority(topBidInner)) {
                    AdLog.d("algorithm", "[" + placementId
                            + "] isCacheFull Bid \u7f13\u5b58\u4e0d\u6ee1\uff0c\u6709Bid\uff0cBid\u662f\u7b2c\u4e00\u540d\uff0c\u9700\u8981\u4e24\u4e2aBid");
                    return false;
                }
                if (topBidCacheCount < 1) {
                    AdLog.d("algorithm", "[" + placementId
                            + "] isCacheFull Bid \u7f13\u5b58\u4e0d\u6ee1\uff0c\u6709Bid\uff0cBid\u4e0d\u662f\u7b2c\u4e00\u540d\uff0c\u9700\u8981\u4e00\u4e2aBid");
                    return false;
                }
            }
        }
        // Single cache mode (bit 3): full exactly when the head's ad id is among the cached items.
        if (isSingleCacheMode()) {
            synchronized (cached) {
                if (cached.size() >= 1) {
                    for (T item : cached) {
                        OptAdInfoInner inner = item.getAdInfo();
                        if (adList.size() > 0 && adList.get(0).getAdId() != null && adList.get(0).getAdId().equals(inner.getAdId())) {
                            AdLog.d("algorithm", "[" + placementId
                                    + "] isCacheFull \u5f00\u542f\u5355\u4e00\u7f13\u5b58\u6a21\u5f0f\uff0c\u7b2c\u4e00\u540d\u5728\u7f13\u5b58\u4e2d\uff0c\u7f13\u5b58\u6ee1:"
                                    + cached.size() + ", \u7b2c\u4e00\u540d\u662f\uff1a" + adList.get(0).getAdId());
                            return true;
                        }
                    }
                }
            }
            if (adList.size() > 0 && adList.get(0).getAdId() != null) {
                AdLog.d("algorithm", "[" + placementId
                        + "] isCacheFull \u5f00\u542f\u5355\u4e00\u7f13\u5b58\u6a21\u5f0f\uff0c\u7b2c\u4e00\u540d\u4e0d\u5728\u7f13\u5b58\u4e2d\uff0c\u7f13\u5b58\u4e0d\u6ee1\uff0c\u7b2c\u4e00\u540d\u662f\uff1a"
                        + adList.get(0).getAdId());
            } else {
                AdLog.d("algorithm", "[" + placementId
                        + "] isCacheFull \u5f00\u542f\u5355\u4e00\u7f13\u5b58\u6a21\u5f0f\uff0c\u7b2c\u4e00\u540d\u4e0d\u5728\u7f13\u5b58\u4e2d\uff0c\u7f13\u5b58\u4e0d\u6ee1");
            }
            return false;
        }
        Set<Integer> cachedPlatforms = new HashSet<>();
        synchronized (cached) {
            // With multiple platforms allowed, two cached items and two list entries: full when
            // the cache holds both the first and second entries' ad ids, or the first one twice.
            if (isMultiPlatformAllowed() && cached.size() >= 2 && adList.size() >= 2) {
                boolean firstMatch = false;
                boolean secondMatch = false;
                for (T item : cached) {
                    OptAdInfoInner inner = item.getAdInfo();
                    if (adList.get(0).getAdId() != null && adList.get(0).getAdId().equals(inner.getAdId())) {
                        if (firstMatch) {
                            secondMatch = true;
                        }
                        firstMatch = true;
                    }
                    if (adList.get(1).getAdId() != null && adList.get(1).getAdId().equals(inner.getAdId())) {
                        secondMatch = true;
                    }
                    if (firstMatch && secondMatch) {
                        AdLog.d("algorithm", "[" + placementId
                                + "] isCacheFull \u975e\u5fc5\u8981\u4e0d\u8bf7\u6c42\uff0c\u5f85\u8bf7\u6c42\u5217\u8868\u524d\u4e24\u540d\uff0c\u6216\u8005\u4e24\u4e2a\u7b2c\u4e00\u540d\u5728\u7f13\u5b58\u91cc");
                        return true;
                    }
                }
            }

            // Full when two cached items reach the head's weight ecpm. Example: top 5.0 with
            // cached 6.0 and 5.5 is full, with 6.0 and 4.0 it is not. The platform keys of the
            // items checked are collected along the way.
            int aboveCount = 0;
            for (T item : cached) {
                if (item.getEcpm() >= topEcpm) {
                    aboveCount++;
                }
                if (aboveCount >= 2) {
                    AdLog.d("algorithm", "[" + placementId
                            + "] isCacheFull \u68c0\u6d4b\u5e93\u5b58\uff0c\u5df2\u6ee1\uff0c\u540c\u4e00\u5e73\u53f0\u6709\u4e24\u4e2a");
                    return true;
                }
                cachedPlatforms.add(platformKey(item));
            }
            // A list made only of high-priority entries is full with a single cached item.
            if (!adList.isEmpty()) {
                boolean allHighPriority = true;
                for (OptAdInfoInner inner : adList) {
                    if (!isHighPriority(inner)) {
                        allHighPriority = false;
                        break;
                    }
                }
                if (allHighPriority && cached.size() >= 1) {
                    return true;
                }
            }
        }
        // Full when the cache covers every platform key in the list and there are at least two
        // keys.
        int targetPlatformCount = platformSet.size();
        if (cachedPlatforms.containsAll(platformSet) && targetPlatformCount >= 2) {
            AdLog.d("algorithm", "[" + placementId
                    + "] isCacheFull \u68c0\u6d4b\u5e93\u5b58\uff0c\u5df2\u6ee1\uff0c\u6bcf\u4e2a\u5e73\u53f0\u5747\u6709\u4e00\u4e2a");
            return true;
        }

        AdLog.d("algorithm", "[" + placementId
                + "] isCacheFull \u68c0\u6d4b\u5e93\u5b58\uff0c\u5e93\u5b58\u4e0d\u591f");
        return false;
    }

    public final boolean hasDuplicateAdmob() {
        // True once a second platform-4 item is found in the cache; items of other platforms are
        // ignored.
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        Set<Integer> platforms = new HashSet<>();
        for (T item : cached) {
            int platform = item.getAdInfo().getPlatformId();
            if (platform != 4) {
                continue;
            }
            if (!platforms.contains(platform)) {
                platforms.add(platform);
            } else {
                return true;
            }
        }
        return false;
    }

    public final boolean hasDuplicateNonBid() {
        // Looks only at cached items not marked used and returns true when two of them share a
        // platform key; runSerial then skips the non-bid chain.
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        Set<Integer> keys = new HashSet<>();
        for (T item : cached) {
            if (item.isUsed()) {
                continue;
            }
            int key = platformKey(item);
            if (!keys.contains(key)) {
                keys.add(key);
            } else {
                return true;
            }
        }
        return false;
    }

    public final boolean isHighPriority(OptAdInfoInner inner) {
        // Null is never high priority. The listed platform ids qualify, as do platform 14 with ad
        // types 2, 4 or 5 and platform 20 with ad type 4; isCacheFull relaxes its rules for these.
        if (inner == null) {
            return false;
        }
        int platformId = inner.getPlatformId();
        return platformId == 10 || platformId == 24 || platformId == 12
                || platformId == 22 || platformId == 7 || platformId == 23
                || platformId == 17 || platformId == 26
                || (platformId == 14 && (inner.getAdType() == 2 || inner.getAdType() == 4 || inner.getAdType() == 5))
                || (inner.getAdType() == 4 && platformId == 20);
    }

    public final boolean isTopBidEnough(OptAdInfoInner topBid) {
        // A null entry counts as enough, so the group stops. With multiple platforms disallowed or
        // fewer than two cached items it is not enough; otherwise two cached items must be at or
        // above the entry's weight ecpm. Example: entry 3.0 with cached [3.5, 2.0, 4.0] returns
        // true at the third item.
        if (topBid == null) {
            return true;
        }
        if (!isMultiPlatformAllowed()) {
            return false;
        }
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        if (cached.size() < 2) {
            return false;
        }
        int above = 0;
        for (T item : cached) {
            if (topBid.getWeightEcpm() <= item.getEcpm()) {
                above++;
            }
            if (above > 1) {
                return true;
            }
        }
        return false;
    }

    public void stopWork() {
        // The 10 s timeout is armed before the state change and frees checkRunning even if a chain
        // is still waiting; checkCache cancels it when work resumes.
        stopFuture = TaskScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                onStopWorkTimeout();
            }
        }, 10, TimeUnit.SECONDS);
        synchronized (lock) {
            if (working) {
                AdLog.d("algorithm", "[" + placementId + "] stopWork");
                if (retryFuture != null) {
                    TaskScheduler.cancelTask(retryFuture);
                }
                retryFuture = null;
                // Running chains see this at their next loadAds call and end there.
                working = false;
            }
        }
    }

    private void onStopWorkTimeout() {
        // Marks the round complete without touching the listener or the running loads.
        checkRunning.set(false);
        loadComplete.set(true);
        AdLog.d("algorithm", "[" + placementId + "] stopWork10s\u540e\u7ed3\u675f\u7011\u5e03\u6d41");
    }

    public void startWork(boolean checkNow) {
        synchronized (lock) {
            // checkNow is passed on as isRetry, so an internal start neither notifies a busy
            // listener nor queues a retry when a round is already running.
            if (!working) {
                working = true;
            }
            if (checkNow) {
                AdLog.d("algorithm", "[" + placementId + "] \u5185\u90e8startWork");
            } else {
                AdLog.d("algorithm", "[" + placementId + "] \u5916\u90e8startWork");
            }
            startCheck(checkNow);
        }
    }

    /**
     * A full reload happens when the list is empty, when the force bit is set, when more than
     * refreshIntervalMs (7 minutes) has passed since the last parallel run, when CloudSmithHelper
     * reports a refresh, when the cache is empty, or when the rule's instance ids changed.
     */
    public final boolean needFullLoad(AdPlacementRule currentRule) {
        // Starts true when no non-bid or retry entries are left from the last build.
        boolean fullLoad = nonBidList.isEmpty() && retryList.isEmpty();
        if (isForceRefresh()) {
            fullLoad = true;
        }
        if (System.currentTimeMillis() - lastLoadTime > refreshIntervalMs) {
            fullLoad = true;
        }
        if (CloudSmithHelper.consumeNeedRefresh(placementId)) {
            fullLoad = true;
        }
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        if (cached.size() == 0) {
            fullLoad = true;
        }
        // The stored ids are updated here, so a rule change forces one full load and later checks
        // compare against the new value.
        if (instanceIds != null && !instanceIds.equals(currentRule.getInstanceIds() == null ? "" : currentRule.getInstanceIds())) {
            fullLoad = true;
            if (currentRule.getInstanceIds() == null) {
                instanceIds = "";
            } else {
                instanceIds = currentRule.getInstanceIds();
            }
        }
        return fullLoad;
    }

    // 通知排名第一之后的 bid 广告竞价失败
    public final void markLostBids() {
        // The head of adList is the winner; each later non-null entry with a bid listener is told
        // it lost to the head. Null entries are skipped without advancing the index, and any
        // exception is swallowed.
        try {
            synchronized (adList) {
                if (adList.isEmpty()) {
                    return;
                }
                OptAdInfoInner firstBid = null;
                int idx = 0;
                for (OptAdInfoInner inner : adList) {
                    if (inner != null) {
                        if (idx == 0) {
                            firstBid = inner;
                        }
                        if (idx > 0) {
                            BidInfo bidInfo = inner.getBidInfo();
                            if (bidInfo != null && bidInfo.getListener() != null) {
                                bidInfo.getListener().onLose(inner, firstBid, BidFailReason.LOST_TO_HIGHER_BIDDER);
                            }
                        }
                        idx++;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void handleLoadResult(Context context, OptAdInfoInner inner, T cacheItem,
                                  List<OptAdInfoInner> remaining, boolean success, boolean topOnly,
                                  int errorCode, int subErrorCode, String errorMessage,
                                  boolean signalBidDrive) {
        // recordLoadResult runs first, so caching and listener callbacks happen before the chain
        // picks its next step.
        try {
            recordLoadResult(context, inner, cacheItem, success, errorCode, subErrorCode, errorMessage);

            if (success) {
                // A probe fill raises the lower bound to the probed price and records it as paid
                // for the probe unit.
                if (inner.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    probeLow = probePrice;
                    AdLog.d("admob探测", "[" + placementId
                            + "] \u5f00\u59cb\u63a2\u6d4b\uff0c\u63a2\u6d4b\u6210\u529f\uff0c\u63a2\u6d4b\u5355\u5143ID:"
                            + inner.getAdId() + " \u63a2\u6d4b\u4ef7\u683c\uff1a" + probePrice);
                    if (!probeAdId.isEmpty()) {
                        cache.AdCacheManager.getInstance().updatePaid(probeAdId, probePrice);
                    }
                } else {
                    // A normal success ends this chain and the rest of the list is not tried.
                    // Example: group [A, B, C] where A fails and B fills leaves C untried.
                    releaseLatch(context);
                }
            } else {
                // A probe failure sets the upper bound to the probed price and returns without
                // touching the latch.
                if (inner.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    probeHigh = probePrice;
                    AdLog.d("admob探测", "[" + placementId
                            + "] \u5f00\u59cb\u63a2\u6d4b\uff0c\u63a2\u6d4b\u5931\u8d25\uff0c\u63a2\u6d4b\u5355\u5143ID:"
                            + inner.getAdId() + " \u63a2\u6d4b\u4ef7\u683c\uff1a" + probePrice
                            + " \u521d\u59cb\u4ef7\u683c\uff1a" + probeLow);
                    return;
                }
                // Failed entries leave nonBidList and adList, so a later partial load does not
                // retry them unless error -2009 put them on retryList.
                if (adList.contains(inner) || remaining.contains(inner)) {
                    synchronized (nonBidList) {
                        nonBidList.remove(inner);
                    }
                    synchronized (adList) {
                        adList.remove(inner);
                    }
                    // With dynamic Admob, Admob entries stay in their list and the chain ends
                    // after the first attempt.
                    if (isAdmobDynamicEnabled()) {
                        if (inner.getPlatformId() != 4) {
                            remaining.remove(inner);
                        }
                    } else {
                        remaining.remove(inner);
                    }
                    if (errorCode == -2009) {
                        if (!retryList.contains(inner)) {
                            retryList.add(inner);
                        }
                    }
                    if (remaining.isEmpty() || (inner.getPlatformId() == 4 && isAdmobDynamicEnabled())) {
                        releaseLatch(context);
                    } else {
                        // Otherwise the next head of the same list is loaded, continuing the chain
                        // from inside this callback.
                        loadAds(context, remaining, -1, topOnly, signalBidDrive);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the chain so the waiting phase still gets its count.
            releaseLatch(context);
        }
    }

    // 记录单个广告的加载结果并回调监听
    public final void recordLoadResult(Context context, OptAdInfoInner inner, T cacheItem,
                                  boolean success, int errorCode, int subErrorCode, String errorMessage) {
        // Probe loads are neither cached nor reported to the listener; only their bounds change in
        // handleLoadResult.
        if (inner.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
            return;
        }
        if (success) {
            // Non-bid, non-Admob items take their weight ecpm as cache ecpm on success.
            if (inner.getBidType() == 0 && inner.getPlatformId() != 4) {
                cacheItem.setCacheEcpm(inner.getWeightEcpm());
            }
            getCacheManager().cacheAd(placementId, cacheItem);
            AdLog.d("algorithm", "[" + placementId + "] \u52a0\u8f7d\u5e7f\u544a\u6210\u529f\uff1a"
                    + inner.getInstanceId());
            hasLoaded = true;
            // The first success of a round triggers onAdLoadFirst; anyLoaded is set after this
            // check, so later successes skip it.
            if (!anyLoaded) {
                final OptAdInfo firstAdInfo = cacheItem.getAd().getOptAdInfo();
                // Listener callbacks are handed to TaskExecutor so load threads do not run
                // listener code.
                TaskExecutor.getInstance().execute(() -> notifyFirstLoad(firstAdInfo));
            }
            if (listener instanceof OptAdLoadExListener) {
                final OptAdInfo optAdInfo = cacheItem.getAd().getOptAdInfo();
                TaskExecutor.getInstance().execute(() -> notifyInstanceLoaded(optAdInfo));
            }
            anyLoaded = true;
            if (firstAd == null) {
                firstAd = inner;
                firstAdTime = System.currentTimeMillis();
            }
        } else {
            if (listener instanceof OptAdLoadExListener) {
                final OptAdInfo optAdInfo = new OptAdInfo();
                optAdInfo.setValueFromInner(inner);
                TaskExecutor.getInstance().execute(() -> notifyInstanceFailed(optAdInfo, errorCode, subErrorCode, errorMessage));
            }
            // 测试模式下提示加载失败
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            // Platforms listed in the global test-mode config show each load failure as a toast.
            if (globalConfig != null && globalConfig.getTestModeAdnId() != null
                    && globalConfig.getTestModeAdnId().contains(inner.getPlatformId())) {
                Toast.makeText(context, "type:" + inner.getAdType()
                        + " platform:" + inner.getPlatformId() + " error:" + errorMessage, Toast.LENGTH_LONG).show();
            }
            AdLog.d("algorithm", "[" + placementId + "] \u52a0\u8f7d\u5e7f\u544a\u5931\u8d25\uff1a"
                    + inner.getInstanceId());
        }
        // Each result is followed by pruning unavailable items from the cache.
        getCacheManager().removeUnavailableAds();
    }

    public final void finishLoad(Context context, boolean notifyListener) {
        // Ends a round without the cache-full shortcut, so success is reported only if something
        // loaded this round.
        finishAlgorithm(context, notifyListener, false);
    }

    public final void finishAlgorithm(Context context, boolean notifyListener, boolean cacheFull) {
        try {
            AdLog.d("algorithm", "[" + placementId + "] \u7b97\u6cd5\u6d41\u7a0b\u7ed3\u675f\uff0c\u7ed3\u675f");
            AdLog.d("algorithm", "[" + placementId + "] =========================");
            // cacheFull lets a round that loaded nothing still report the cache head as success.
            boolean hasUsableAd = anyLoaded || cacheFull;

            // The round is freed and its timeout cancelled before any notice or new check, so a
            // check started below is not rejected as busy.
            checkRunning.set(false);
            loadComplete.set(true);
            if (timeoutFuture != null) {
                TaskScheduler.cancelTask(timeoutFuture);
            }
            if (notifyListener) {
                if (hasUsableAd) {
                    TaskExecutor.getInstance().execute(this::notifyLoadEndFromCache);
                } else {
                    TaskExecutor.getInstance().execute(this::notifyNoAd);
                }
            }

            if (working) {
                if (retryFuture != null) {
                    TaskScheduler.cancelTask(retryFuture);
                }
                // While working, a preload loader with no queued checks rechecks in 30 s; queued
                // checks are replayed one at a time right away. Example: retryCount 2 starts a
                // check now and leaves 1 for the next finish.
                if (preload && retryCount == 0) {
                    retryFuture = TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            restartCheck();
                        }
                    }, 30, TimeUnit.SECONDS);
                } else if (retryCount > 0) {
                    retryCount--;
                    if (retryCount < 0) retryCount = 0;
                    startCheck(false);
                }
            }

            firstAdTime = 0;
        } catch (Throwable th) {
        }
    }

    private void restartCheck() {
        // Rechecks are internal, so they do not add to retryCount if a round is running.
        startCheck(true);
    }

    public final void finishRound(Context context) {
        // Computed before finishing: a preload loader that loaded something but is still short,
        // with no duplicate non-bid platform, frees the round early and starts a retry check right
        // after instead of waiting 30 s.
        boolean restartPrepare = anyLoaded && preload && (!isCacheFull() && !hasDuplicateNonBid());
        if (restartPrepare) {
            loadComplete.set(true);
            checkRunning.set(false);
        }
        // Loss notices go out for every bid entry below the head before the round is closed.
        markLostBids();
        // The rule report and the listener notice are sent only while working; a stopped loader
        // finishes silently.
        if (working) {
            AdReporter.reportPlacementRule(System.currentTimeMillis() - loadStartTime, anyLoaded, adExtraInfo);
            finishLoad(context, true);
        } else {
            finishLoad(context, false);
        }
        if (restartPrepare) {
            startCheck(true);
        }
    }

    // 按 bid / 非 bid / Admob 拆分加载列表，并按平台构建并行分组
    public final void buildGroups() {
        // An empty list leaves every derived list as it was.
        if (adList.isEmpty()) {
            return;
        }
        // Best cached ecpm per platform key. Example: cached items of one platform at 2.0 and 3.0
        // keep 3.0.
        Map<Integer, Double> cachedMap = new HashMap<>();
        List<T> cached = getCacheManager().getOrCreateAdList(placementId);
        synchronized (cached) {
            for (T item : cached) {
                int key = platformKey(item);
                double ecpm = item.getEcpm();
                if (cachedMap.containsKey(key)) {
                    Double existing = cachedMap.get(key);
                    if (existing != null && ecpm > existing) {
                        cachedMap.put(key, ecpm);
                    }
                } else {
                    cachedMap.put(key, ecpm);
                }
            }
        }

        // All derived lists and the virtual id counter start over on each build.
        nextPlatformId = 2001;
        parallelGroups.clear();
        platformSet.clear();

        bidList.clear();
        nonBidList.clear();
        admobList.clear();
        probeList.clear();

        Map<Integer, Integer> posMap = new HashMap<>();
        int pos = 0;

        synchronized (adList) {
            List<OptAdInfoInner> adListCopy = new ArrayList<>(adList);
            for (OptAdInfoInner inner : adListCopy) {
                int platformIdKey;
                if (inner == null) {
                    continue;
                }
                // Bid entries go only to bidList under key 1001 and never join a parallel group.
                if (inner.getBidType() != 0) {
                    platformIdKey = 1001;
                    platformSet.add(platformIdKey);
                    bidList.add(inner);
                } else {
                    // With dynamic Admob off, Admob entries stay in the non-bid list under their
                    // virtual id; with it on they move to admobList with the dynamic-floor mark.
                    if (!isAdmobDynamicEnabled()) {
                        nonBidList.add(inner);
                        platformIdKey = resolvePlatformId(inner);
                    } else {
                        platformIdKey = inner.getPlatformId();
                        if (platformIdKey == 4) {
                            if (inner.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC) {
                                probeAdId = inner.getAdId();
                            }
                            inner.setAdmobDynamicFloor(true);
                            admobList.add(inner);
                            AdLog.d("admob动态底价", "[" + placementId + "] \u5206\u79bbAdmob\uff0cid:"
                                    + inner.getAdId());
                        } else {
                            nonBidList.add(inner);
                        }
                    }
                    platformSet.add(platformIdKey);
                    // An entry whose platform already has a cached item at or above its weight
                    // ecpm stays in nonBidList but is kept out of the parallel groups. Example:
                    // cached best 3.0 skips an entry at 2.5 and groups one at 3.5.
                    if (cachedMap.containsKey(platformIdKey)) {
                        Double bestEcpm = cachedMap.get(platformIdKey);
                        if (bestEcpm != null && inner.getWeightEcpm() <= bestEcpm) {
                            continue;
                        }
                    }

                    // Dynamic Admob entries are loaded through their own request, not a parallel
                    // group.
                    if (platformIdKey == 4 && isAdmobDynamicEnabled()) {
                        continue;
                    }
                    // Groups are created in list order, so each holds one platform key's entries
                    // in their sorted order.
                    if (!posMap.containsKey(platformIdKey)) {
                        posMap.put(platformIdKey, pos);
                        List<OptAdInfoInner> group = new ArrayList<>();
                        parallelGroups.add(group);
                        group.add(inner);
                        pos++;
                    } else {
                        Integer groupIndex = posMap.get(platformIdKey);
                        if (groupIndex != null && groupIndex < parallelGroups.size()) {
                            parallelGroups.get(groupIndex).add(inner);
                        }
                    }
                }
            }

            // With two or more Admob units, the last one is kept as the probe entry.
            if (isAdmobDynamicEnabled()) {
                if (admobList.size() > 1) { // 最后一个 Admob 单元用于底价探测
                    probeList.add(admobList.get(admobList.size() - 1));
                }
            }
        }
    }

    // Called with the top bid's ecpm and platform, or (-1, -1) when there is no bid result.
    public interface BidCallback {
        void onBidResult(double weightEcpm, int platformId);
    }

    public final void loadBidGroup(Context context, AdPlacementRule currentRule, BidCallback bidCallback) {
        // No bid entries, or a stopped loader: the callback still gets (-1, -1) so the Admob slot
        // is decided, and the bid slot is released.
        if (bidList.isEmpty() || !working) {
            AdLog.d("algorithm", "[" + placementId + "] bid\u5206\u652f\uff0c\u65e0bid\u7c7b\u578b\u5e7f\u544a");
            if (bidCallback != null) {
                bidCallback.onBidResult(-1, -1);
            }
            releaseLatch(context);
            return;
        }
        AdLog.d("algorithm", "[" + placementId + "] Bid \u524dBid\u5217\u8868\uff1a"
                + DirectAdLoader.joinDirectInstanceIds(bidList));
        // Bidding runs on a copy, and handleBidResult reads that copy as the result once the
        // callback fires.
        final List<OptAdInfoInner> bidCandidates = new ArrayList<>(bidList);
        AdLog.d("algorithm", "[" + placementId + "] bid\u5206\u652f\uff0c\u5f00\u59cbbid");
        DirectAdLoader.applyDirectBidding(context, currentRule, bidCandidates,
                resolved -> handleBidResult(bidCandidates, bidCallback, context, resolved));
    }

    public final void loadAdmobSupplement(Context context, AdPlacementRule currentRule) {
        // Replaces the shared latch with one slot and blocks until the Admob chain ends, so the
        // previous phase must have finished waiting.
        latch = new CountDownLatch(1);
        loadAds(context, admobList, -2, false, false);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void loadAdmobFloor(Context context, AdPlacementRule currentRule) {
        // Same one-slot wait as loadAdmobSupplement, with floor -1 so the first cached item's ecpm
        // is the base.
        latch = new CountDownLatch(1);
        loadAds(context, admobList, -1, false, false);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void dispatchParallel(final Context context, final AdPlacementRule currentRule) {
        // runParallel blocks on the latch, so a main-thread call is moved to a TaskScheduler
        // worker.
        if (!isMainThread()) {
            runParallel(context, currentRule);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    runParallel(context, currentRule);
                }
            });
        }
    }

    /**
     * A bid is loaded when fewer than two bid-loaded cached items are at or above it, or when it
     * beats the top non-bid entry. For example, a bid of 3.0 with bid-loaded items at 3.5 and 4.0
     * loads only if 3.0 is above that entry's weight ecpm.
     */
    public final boolean isBidWorthLoading(double bidEcpm, double topEcpm) {
        return countAboveEcpm(bidEcpm) < 2 || bidEcpm > topEcpm;
    }

    /**
     * Builds the cache item for one entry; loadAds passes a null callback and sets its own bridge
     * afterwards.
     */
    public abstract T createLoadTask(Context context, long createTime, String extraInfo,
                                        String placementId, OptAdInfoInner info, AdRequest2 callback);

    /**
     * Called from the constructor as well as throughout the round.
     */
    public abstract R getCacheManager();

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public final boolean isPlatformIdAllocEnabled() {
        // Bit 2 of strategyFlags. Example: a config of 36 (binary 100100) sets bits 2 and 5,
        // turning on virtual Admob ids and dynamic Admob floors, and leaves bit 1 clear so
        // multiple platforms are allowed.
        return ((strategyFlags >> 2) & 1) == 1;
    }

    public final boolean isAdmobDynamicEnabled() {
        // Bit 5 turns on dynamic Admob floors, the Admob request slots and the probe.
        return ((strategyFlags >> 5) & 1) == 1;
    }

    public final boolean isTransparentForAdmob() {
        // Bit 6 sets the arg_transparent_for_admob extra for every load.
        return ((strategyFlags >> 6) & 1) == 1;
    }

    public final boolean isForceRefresh() {
        // Bit 0 forces a full load on every check.
        return (strategyFlags & 1) == 1;
    }

    public final boolean isMultiPlatformAllowed() {
        // Inverted: a cleared bit 1 allows multiple platforms.
        return ((strategyFlags >> 1) & 1) == 0;
    }

    public final boolean isSingleCacheMode() {
        // Bit 3 turns on single cache mode in isCacheFull.
        return ((strategyFlags >> 3) & 1) == 1;
    }

    public final boolean isPreloadMode() {
        // Bit 4 makes external checks of a non-preload loader do full loads.
        return ((strategyFlags >> 4) & 1) == 1;
    }

    public void putExtra(String key, Object value) {
        // Entries go into the map passed to every load.
        extras.put(key, value);
    }

    public boolean isPreloadEnabled() {
        return preload;
    }

    public boolean isLoadComplete() {
        return loadComplete.get();
    }

    public final void releaseLatch(Context context) {
        // Counts down whichever latch the current phase assigned; the context is not used.
        latch.countDown();
    }

    public final void resetManager(Context context) {
        // Drops unavailable items before a round evaluates the cache.
        getCacheManager().removeUnavailableAds();
    }

    public final void loadAdmobWithEcpm(Context context, AdPlacementRule currentRule, double admobValue) {
        // The value is a floor input, not the final floor; loadAds derives the floor from it and
        // the cache.
        loadAds(context, admobList, admobValue, false, false);
    }
}

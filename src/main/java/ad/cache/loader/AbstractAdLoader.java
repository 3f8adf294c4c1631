/*
 * Keeps the ad cache for one placement filled up to a configured count. checkCache reads the
 * placement rule and trims the cache. It then starts a full load (fetch the list, split it into
 * bid ads, waterfall groups and an optional floor ad) or a partial load (rebid the remaining list
 * and try it serially). A background thread blocks on two latches while each ad request runs
 * through loadOneAd; its callback reaches onLoadResult, which either counts down a latch or moves
 * to the next ad of the same list. finishFlow ends every cycle: it clears the checking flag, tells
 * the listener and schedules a 30-second recheck or replays a queued external request. startWork
 * must be called first, since stopped loaders load nothing.
 */
package ad.cache.loader;

import android.content.Context;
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

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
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
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import model.TaskRecord;

import request.AdRequest2;

/**
 * T is the cache entry created for each ad request and R is the manager holding the cached entries
 * per placement; subclasses supply both, and each entry gets its own callback in loadOneAd.
 */
public abstract class AbstractAdLoader<T extends AdCache<?>, R extends AdCacheManager<T>> {
    public final String logTag = AbstractAdLoader.class.getSimpleName();
    public static final int MODE_WATERFALL = ControllerData.STRATEGY_MODE_WATERFALL;
    
    /**
     * Milliseconds after lastLoadTime past which needFullLoad asks for a full reload; 60_000 is
     * one minute.
     */
    public long cacheTimeout = 60_000L;
    /**
     * Set only at the start of loadAllGroups, so partial loads do not extend the timeout.
     */
    public long lastLoadTime = 0L;
    public OptAdLoadListener listener;
    /**
     * Read from scheduler threads; while false, checkCache returns at once, loadOneAd releases its
     * latch without loading, and finishFlow schedules nothing.
     */
    public volatile boolean started = false;
    
    public String placementId;
    /**
     * Created with count 1 for each load run; counted down once by the bid branch in a full load
     * or by the end of the serial chain in a partial load.
     */
    public CountDownLatch completeLatch;
    /**
     * When true, finishFlow schedules a recheck after each cycle, a cycle that cached something
     * but left the cache short queues another check at once, and the availability checker queues a
     * check when the cache is used.
     */
    public boolean autoRefresh;
    /**
     * Created per group with the group size as count; each ad of the group counts it down once, on
     * success or when its single-entry list is used up.
     */
    public CountDownLatch groupLatch;

    /**
     * Set by compareAndSet in checkCache and cleared in finishFlow, so only one load cycle runs at
     * a time.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);
    public final AtomicBoolean loadComplete = new AtomicBoolean(false);

    public final UUID instanceUuid = UUID.randomUUID();
    // External load requests that arrived while a check was running; replayed one by one afterwards
    public int pendingChecks = 0;

    /**
     * The pending 30-second recheck; cancelled at the start of every check, before a new one is
     * scheduled, and in stopWork.
     */
    public RunnableScheduledFuture<?> refreshTask;
    /**
     * Reset at the start of each check and set after any ad of the cycle is cached; finishFlow
     * reports success or failure from it.
     */
    public volatile boolean hasSuccess = false;
    public volatile OptAdInfoInner firstSuccessAd = null;
    public long firstSuccessTime = 0L;
    public TaskRecord adExtraInfo;
    public int extraCode;
    public long loadStartTime = 0L;
    public String extraLabel;
    public long extraDuration;
    /**
     * Target number of cached entries; isCacheFull compares the cache size with it. Stays 1 until
     * a rule setting replaces it.
     */
    public int cacheCount = 1;
    public boolean floorPreload = false;
    /**
     * Seconds before the floor ad is requested; 0 or less requests it immediately.
     */
    public int floorPreloadInterval = 0;
    /**
     * Filled by buildGroups with normal ads only, in the rule's group order; each inner list is
     * one waterfall tier.
     */
    public final List<List<OptAdInfoInner>> adGroups = new ArrayList<>();
    // Last ad of the last group, requested separately as the fallback
    public OptAdInfoInner floorAd;
    public RunnableScheduledFuture<?> floorTask;
    /**
     * Current load list; failed ads are removed from it, and bulk changes lock on the list itself.
     */
    public List<OptAdInfoInner> loadedAds = new ArrayList<>();
    public List<OptAdInfoInner> bidAds = new ArrayList<>();
    public List<OptAdInfoInner> normalAds = new ArrayList<>();
    public final List<OptAdInfoInner> pendingAds = new ArrayList<>();
    /**
     * Set true on any successful load and, unlike hasSuccess, never reset by checkCache.
     */
    public volatile boolean anySuccess = false;
    /**
     * Passed to every cache.load call, so values added with putExtra apply to all later requests.
     */
    public final Map<String, Object> extras = new HashMap<>();

    public abstract R getCacheManager();
    public abstract T createLoader(Context context, long duration, String extraLabel, String placementId, OptAdInfoInner adInfoInner, AdRequest2 callback);

    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * All four conditions are evaluated before returning, so consumeLevelChanged is called on
     * every check even when another condition already forces a full load. Example: one entry
     * cached, lists non-empty, last load 30 s ago and no level change gives a partial load; the
     * same state 61 s after the last load gives a full load.
     */
    public final boolean needFullLoad(AdPlacementData.AdPlacementRule rule) {
        boolean empty = loadedAds.isEmpty() && pendingAds.isEmpty();
        boolean timeout = System.currentTimeMillis() - lastLoadTime > cacheTimeout;
        boolean levelChanged = WaterfallLevelManager.consumeLevelChanged(placementId);
        boolean cacheEmpty = getCacheManager().getOrCreateAdList(placementId).size() == 0;
        return cacheEmpty || (empty || timeout || levelChanged);
    }

    // Tells every bidder of the list that is not cached that it lost to the ad at the head of
    // the cache, including bidders never loaded because the cache filled first
    public final void notifyLostBids() {
        // Nothing was on the load list, so there is no bidder to notify.
        if (loadedAds.isEmpty()) {
            return;
        }
        List<OptAdInfoInner> cached = new ArrayList<>();
        // The cache list is copied before iterating; the winner is its head, or null when the
        // cache is empty, and membership uses the ads' equals.
        for (T cache : new ArrayList<>(getCacheManager().getOrCreateAdList(placementId))) {
            cached.add(cache.getAdInfo());
        }
        OptAdInfoInner winner = cached.isEmpty() ? null : cached.get(0);
        for (OptAdInfoInner ad : loadedAds) {
            if (ad == null || cached.contains(ad)) {
                continue;
            }
            BidInfo bidInfo = ad.getBidInfo();
            if (bidInfo != null && bidInfo.getListener() != null) {
                bidInfo.getListener().onLose(ad, winner, BidFailReason.LOST_TO_HIGHER_BIDDER);
            }
        }
    }

    /**
     * getCacheManager is called from this constructor, before any subclass field initializer has
     * run, so the subclass must return a usable manager without relying on its own fields.
     */
    public AbstractAdLoader(String placementId) {
        this.placementId = placementId;
        getCacheManager().registerAvailabilityChecker(placementId, new AdCacheManager.AvailabilityChecker() {
            // Answers true and queues an auto-refresh check only while auto refresh is on and the
            // loader is started; otherwise it answers false and queues nothing.
            public boolean isAvailable() {
                if (AbstractAdLoader.this.autoRefresh && AbstractAdLoader.this.started) {
                    AdLog.d("algorithm", "[" + placementId + "] 缓存被用，准备重新检查");
                    AbstractAdLoader.this.checkCacheAsync(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Target of the scheduled refreshTask; the check runs as an auto refresh, so the listener is
     * not told when the cache is already full.
     */
    private void recheckCache() {
        checkCacheAsync(true);
    }

    public final void onAllLoaded(Context context) {
        // finish below clears checking before the new check is queued, so that check can pass
        // compareAndSet.
        boolean recheck = hasSuccess && autoRefresh && !isCacheFull();
        notifyLostBids();
        // A stopped loader finishes without telling the listener or reporting the rule cost.
        if (started) {
            // Measured from loadStartTime, set when the load list became ready, so fetching the
            // list and bidding are excluded.
            long costMs = System.currentTimeMillis() - loadStartTime;
            AdReporter.reportPlacementRule(costMs, hasSuccess, adExtraInfo);
            finish(context, true);
        } else {
            finish(context, false);
        }
        if (recheck) {
            checkCacheAsync(true);
        }
    }

    /**
     * loadAllGroups blocks on latches, so it runs inline only off the main thread; on the main
     * thread it is handed to TaskScheduler.
     */
    public final void startFullLoadAsync(final Context context, final AdPlacementData.AdPlacementRule rule) {
        if (!isMainThread()) {
            loadAllGroups(context, rule);
        } else {
            TaskScheduler.execute(new Runnable() {
                public void run() {
                    AbstractAdLoader.this.loadAllGroups(context, rule);
                }
            });
        }
    }

    /**
     * Same split as startFullLoadAsync, since loadLocalSerially also blocks on completeLatch.
     */
    public final void startLocalLoadAsync(final Context context) {
        if (!isMainThread()) {
            loadLocalSerially(context);
        } else {
            TaskScheduler.execute(new Runnable() {
                public void run() {
                    AbstractAdLoader.this.loadLocalSerially(context);
                }
            });
        }
    }

    public final void fetchAdList(final Context context, final AdPlacementData.AdPlacementRule rule) {
        AdLog.d("algorithm", "[" + placementId + "] 完整加载，开始获取加载列表");
        // The callback replaces the load list and starts the full load through onFullListLoaded.
        AdLoadUtils.loadAdList(context, rule, list -> onFullListLoaded(context, rule, list));
    }

    public final void loadLocalFill(final Context context, final AdPlacementData.AdPlacementRule rule) {
        // Ads parked after error -2009 go back into the load list without duplicates, and the list
        // is re-sorted by weighted eCPM before bidding runs over all of it.
        if (!pendingAds.isEmpty()) {
            synchronized (loadedAds) {
                for (OptAdInfoInner ad : pendingAds) {
                    if (!loadedAds.contains(ad)) {
                        loadedAds.add(ad);
                    }
                }
                WaterfallLevelManager.sortByWeightEcpm(loadedAds, false);
            }
            pendingAds.clear();
        }
        AdLog.d("algorithm", "[" + placementId + "] 局部加载，开始bid");
        AdLoadUtils.applyBidding(context, rule, loadedAds, list -> onLocalBidFinished(context, list));
    }

    /**
     * Steps run in order: bid branch first, then the floor ad, then the groups one by one while
     * blocking, and last the wait for the bid branch. All of it runs on the calling thread.
     */
    public final void loadAllGroups(final Context context, final AdPlacementData.AdPlacementRule rule) {
        lastLoadTime = System.currentTimeMillis();
        completeLatch = new CountDownLatch(1);
        AdLog.d("algorithm", "[" + placementId + "] 开始全局请求，先发起bid分支");
        startBid(context, rule);
        // The floor request uses skipRelease, so it counts down neither latch and runs alongside
        // the groups. With an interval of 5 it starts 5 seconds later; an earlier pending floor
        // task is cancelled first.
        if (floorAd != null) {
            final List<OptAdInfoInner> floorList = new ArrayList<>();
            floorList.add(floorAd);
            if (floorTask != null) {
                TaskScheduler.cancelTask(floorTask);
            }
            if (floorPreloadInterval > 0) {
                floorTask = TaskScheduler.schedule(new Runnable() {
                    public void run() {
                        AbstractAdLoader.this.startDelayedFallback(context, floorList);
                    }
                }, floorPreloadInterval, TimeUnit.SECONDS);
            } else {
                AdLog.d("algorithm", "[" + placementId + "] 立即开始兜底请求");
                loadOneAd(context, floorList, true, false, true);
            }
        }
        // Groups are requested one after another; each waits until all of its ads are done
        synchronized (adGroups) {
            int groupIndex = 0;
            for (List<OptAdInfoInner> group : adGroups) {
                AdLog.d("algorithm", "[" + placementId + "] 第" + groupIndex + "组开始请求");
                // Each ad gets its own one-entry list, so a failed ad ends with an empty list and
                // counts the latch down instead of falling through to other ads. Example: a group
                // of 3 sets the count to 3, and all three requests are issued before the wait.
                groupLatch = new CountDownLatch(group.size());
                for (int i = 0; i < group.size(); i++) {
                    List<OptAdInfoInner> single = new ArrayList<>();
                    single.add(group.get(i));
                    loadOneAd(context, single, true, true, false);
                }
                try {
                    groupLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AdLog.d("algorithm", "[" + placementId + "] 第" + groupIndex + "组全部请求结束");
                groupIndex++;
                // Once the cache reaches cacheCount, later groups are skipped and their ads are
                // never requested.
                if (isCacheFull()) {
                    AdLog.d("algorithm", "[" + placementId + "] 缓存满，跳出组循环");
                    break;
                }
            }
        }
        try {
            // Groups are done; this waits for the bid branch to count completeLatch down.
            completeLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        onAllLoaded(context);
    }

    /**
     * The load list itself is passed, so each failure removes the ad from loadedAds and tries the
     * next. The first success releases completeLatch and ends the run, so a partial load adds at
     * most one entry.
     */
    public final void loadLocalSerially(final Context context) {
        AdLog.d("algorithm", "[" + placementId + "] 开始局部串行");
        completeLatch = new CountDownLatch(1);
        loadOneAd(context, loadedAds, false, false, false);
        try {
            completeLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdLog.d("algorithm", "[" + placementId + "] 局部串行结束");
        onAllLoaded(context);
    }

    // Loads the first ad of the list; on failure the next one is tried until the list is used up
    public final void loadOneAd(final Context context, final List<OptAdInfoInner> inners, final boolean checkFull, final boolean useGroupLatch, final boolean skipRelease) {
        // A null or empty list, or a stopped loader, releases the caller's latch at once so the
        // waiting thread does not hang.
        if (inners != null && !inners.isEmpty() && started) {
            final OptAdInfoInner first = inners.get(0);
            if (checkFull && isCacheFull()) {
                releaseLatch(context, useGroupLatch, skipRelease);
            } else if (first.getBidInfo() != null && first.getBidInfo().getLabel() != null && first.getBidInfo().getLabel().equals("not init")) {
                releaseLatch(context, useGroupLatch, skipRelease);
            } else {
                // For platform id 20, a floor price is taken from the cache: the second entry's
                // eCPM if two or more are cached, else the first's, else 0.0. Example: cached
                // eCPMs 5.0, 3.2 and 1.0 give 3.2.
                if (first.getPlatformId() == 20) {
                    List cached = getCacheManager().getOrCreateAdList(placementId);
                    double floorCpm = 0.0;
                    if (cached.size() > 1) {
                        floorCpm = ((AdCache)cached.get(1)).getEcpm();
                    } else if (cached.size() > 0) {
                        floorCpm = ((AdCache)cached.get(0)).getEcpm();
                    }
                    first.setCpmValueForFloor(floorCpm);
                }
                AdLog.d("algorithm", "[" + placementId + "] 准备开始加载广告：" + first.getInstanceId());
                // Start time for the fill latency reported on load or error.
                final long startTime = System.currentTimeMillis();
                if (AdConfig2.getInstance().isSupportedType(first.getPlatformId())) {
                    AdReporter.onAdInfoStart(first);
                }
                // The entry is created with no callback, and the listener below is attached before
                // load is called.
                final T cache = createLoader(context, extraDuration, extraLabel, placementId, first, null);
                AdRequest2 requestListener = new AdRequest2() {
                    public void onEcpm(double ecpm) {
                    }

                    public void onStatus(int type) {
                    }

                    public void onEcpmWithSub(double ecpm, int subPlatformId) {
                    }

                    public void onClose(int adType, OptAdInfoInner inner, ActualAd actualAd) {
                    }

                    public void onClick(int adType, OptAdInfoInner inner, ActualAd actualAd) {
                    }

                    public void onLoaded(int adType, String placementId, OptAdInfoInner inner, ActualAd actualAd) {
                        if (AdConfig2.getInstance().isSupportedType(inner.getPlatformId())) {
                            AdReporter.reportAdFill(first, System.currentTimeMillis() - startTime, true);
                        }
                        // Success passes the created cache entry on; onLoadResult caches it and
                        // releases the latch.
                        AbstractAdLoader.this.onLoadResult(context, inner, cache, inners, true, checkFull, 0, 0, "", useGroupLatch, skipRelease);
                    }

                    public void onError(int adType, int errCode, int subCode, String msg, String placementId) {
                        if (AdConfig2.getInstance().isSupportedType(first.getPlatformId())) {
                            AdReporter.reportAdFill(first, System.currentTimeMillis() - startTime, false);
                        }
                        BidInfo bidInfo = first.getBidInfo();
                        // No loss notice is sent for -2009. The failed ad is still at the head of
                        // inners here (onLoadResult removes it only afterwards): the next entry is
                        // named as the other bidder, as on a win.
                        if (bidInfo != null && bidInfo.getListener() != null && errCode != -2009) {
                            if (inners.size() > 1) {
                                bidInfo.getListener().onLose(first, inners.get(1), BidFailReason.AD_LOAD_FAIL);
                            } else {
                                bidInfo.getListener().onLose(first, null, BidFailReason.AD_LOAD_FAIL);
                            }
                        }
                        AbstractAdLoader.this.onLoadResult(context, first, null, inners, false, checkFull, errCode, subCode, msg, useGroupLatch, skipRelease);
                    }

                    public void onFailed(int adType, OptAdInfoInner inner, ActualAd actualAd, int code, int thirdCode, String msg) {
                    }

                    public void onComplete() {
                        // The entry is handed to the manager's cacheAd here as well as in
                        // handleLoadResult.
                        getCacheManager().cacheAd(placementId, cache);
                    }

                    public void onRender(OptAdInfoInner inner, ActualAd actualAd) {
                    }

                    public void onPaid(AdPaid paid, OptAdInfoInner inner, ActualAd actualAd) {
                    }

                    public void onReward(int adType, OptAdInfoInner inner, ActualAd actualAd, int rewardType) {
                    }

                    // When the ad is shown, its bid listener gets a win naming the next entry of
                    // the list as the other bidder; ads without a bid listener are reported as
                    // destroyed instead.
                    public void onShow(int eventType, OptAdInfoInner inner, ActualAd actualAd) {
                        if (inner != null) {
                            BidInfo bidInfo = inner.getBidInfo();
                            if (bidInfo != null && bidInfo.getListener() != null) {
                                if (inners.size() > 1) {
                                    bidInfo.getListener().onWin(inner, inners.get(1));
                                } else {
                                    bidInfo.getListener().onWin(inner, null);
                                }
                            } else if (AdConfig2.getInstance().isSupportedType(inner.getPlatformId())) {
                                AdReporter.reportAdDestroy(inner);
                            }
                        }
                    }

                    public void onFill(OptAdInfoInner inner, ActualAd actualAd) {
                    }
                };
                cache.setCallback(requestListener);
                // Starts the request with the shared extras map; results arrive only through the
                // callback above.
                cache.load(extras);
            }
        } else {
            releaseLatch(context, useGroupLatch, skipRelease);
        }
    }

    /**
     * With no bid ads, or a stopped loader, completeLatch is released immediately so loadAllGroups
     * does not wait for a bid branch.
     */
    public final void startBid(final Context context, final AdPlacementData.AdPlacementRule rule) {
        if (!bidAds.isEmpty() && started) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，开始bid");
            AdLoadUtils.applyBidding(context, rule, bidAds, result -> onBidFinished(context, result));
        } else {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，无bid类型广告");
            releaseLatch(context, false, false);
        }
    }

    /**
     * Loads from bidAds as left after bidding, one ad at a time with checkFull on; the first
     * success or an emptied list releases completeLatch.
     */
    private void onBidFinished(Context context, List result) {
        AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成");
        if (bidAds.isEmpty()) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成，加载列表为空");
            releaseLatch(context, false, false);
        } else {
            loadOneAd(context, bidAds, true, false, false);
        }
    }

    /**
     * The fetched list replaces loadedAds under its lock; an empty list finishes with listener
     * notice and no request, otherwise groups are rebuilt before the full load starts.
     */
    private void onFullListLoaded(Context context, AdPlacementData.AdPlacementRule rule, List result) {
        synchronized (loadedAds) {
            loadedAds.clear();
            loadedAds.addAll(result);
            AdLog.d("algorithm", "[" + placementId + "] 完整加载，获取加载列表成功");
            if (loadedAds.isEmpty()) {
                AdLog.d("algorithm", "[" + placementId + "] 完整加载，加载列表为空");
                finish(context, true);
                return;
            }
            buildGroups(rule);
        }
        AdReporter.onPlacementRuleChanged(adExtraInfo);
        loadStartTime = System.currentTimeMillis();
        startFullLoadAsync(context, rule);
    }

    /**
     * Bidding works on loadedAds in place, so emptiness is checked on it; an empty list ends the
     * cycle with listener notice.
     */
    private void onLocalBidFinished(Context context, List result) {
        AdLog.d("algorithm", "[" + placementId + "] 局部加载，bid完成");
        if (loadedAds.isEmpty()) {
            AdLog.d("algorithm", "[" + placementId + "] 局部加载，bid完成，加载列表为空");
            finish(context, true);
            return;
        }
        AdReporter.onPlacementRuleChanged(adExtraInfo);
        loadStartTime = System.currentTimeMillis();
        startLocalLoadAsync(context);
    }

    /**
     * Runs from floorTask after floorPreloadInterval seconds, with the same flags as the immediate
     * floor request.
     */
    private void startDelayedFallback(Context context, List list) {
        AdLog.d("algorithm", "[" + placementId + "] 延迟开始兜底请求");
        loadOneAd(context, list, true, false, true);
    }

    public final void buildGroups(AdPlacementData.AdPlacementRule rule) {
        // Ads not in loadedAds are dropped. Bidding ads (S2S and C2S) go only to bidAds and never
        // into a group, and a group left with no other ads is not added.
        bidAds.clear();
        // Every rebuild starts from empty lists and no floor ad, so a floor ad exists only when
        // floorPreload is on.
        normalAds.clear();
        adGroups.clear();
        floorAd = null;
        if (rule.getGroups() != null && !rule.getGroups().isEmpty()) {
            for (GroupData group : rule.getGroups()) {
                if (group.getAdList() != null && !group.getAdList().isEmpty()) {
                    List<OptAdInfoInner> groupAds = new ArrayList<>();
                    for (OptAdInfoInner inner : group.getAdList()) {
                        if (loadedAds.contains(inner)) {
                            if (inner.getBidType() != 0) {
                                bidAds.add(inner);
                            } else {
                                normalAds.add(inner);
                                groupAds.add(inner);
                            }
                        }
                    }
                    if (!groupAds.isEmpty()) {
                        adGroups.add(groupAds);
                    }
                }
            }
        }
        // Example: groups [[A,B],[C]] give floorAd C, the emptied last group is removed, and
        // [[A,B]] remains; groups [[A],[C,D]] give floorAd D and keep [C] as the last group.
        if (floorPreload && !adGroups.isEmpty()) {
            List<OptAdInfoInner> lastGroup = adGroups.get(adGroups.size() - 1);
            if (lastGroup != null && !lastGroup.isEmpty()) {
                floorAd = lastGroup.get(lastGroup.size() - 1);
                lastGroup.remove(floorAd);
            }
            if (lastGroup.isEmpty()) {
                adGroups.remove(lastGroup);
            }
        }
    }

    /**
     * skipRelease is used only by floor requests; otherwise group ads count down groupLatch and
     * everything else counts down completeLatch.
     */
    public final void releaseLatch(Context context, boolean useGroupLatch, boolean skipRelease) {
        if (!skipRelease) {
            if (useGroupLatch) {
                groupLatch.countDown();
            } else {
                completeLatch.countDown();
            }
        }
    }

    public final void handleLoadResult(Context context, OptAdInfoInner inner, T cache, boolean success, int errCode, int subCode, String msg) {
        if (success) {
            // The cached entry is ranked by the ad's weighted eCPM, and onAdLoadFirst fires only
            // for the first success of a cycle because hasSuccess is set afterwards.
            cache.setCacheEcpm(inner.getWeightEcpm());
            getCacheManager().cacheAd(placementId, cache);
            AdLog.d("algorithm", "[" + placementId + "] 加载广告成功：" + inner.getInstanceId());
            anySuccess = true;
            if (!hasSuccess && listener != null) {
                listener.onAdLoadFirst(cache.getAd().getOptAdInfo());
            }
            if (listener instanceof OptAdLoadExListener) {
                OptAdInfo optAdInfo = cache.getAd().getOptAdInfo();
                ((OptAdLoadExListener)listener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, optAdInfo, null);
            }
            hasSuccess = true;
            if (firstSuccessAd == null) {
                firstSuccessAd = inner;
                firstSuccessTime = System.currentTimeMillis();
            }
        } else {
            if (listener instanceof OptAdLoadExListener) {
                OptAdInfo optAdInfo = new OptAdInfo();
                optAdInfo.setValueFromInner(inner);
                ((OptAdLoadExListener)listener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, optAdInfo, new OptAdError(errCode, subCode, msg));
            }
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            // Platforms listed in the global test-mode ids show the error in a long toast
            // (duration 1).
            if (globalConfig != null && globalConfig.getTestModeAdnId() != null && globalConfig.getTestModeAdnId().contains(inner.getPlatformId())) {
                Toast.makeText(context, "type:" + inner.getAdType() + " platform:" + inner.getPlatformId() + " error:" + msg, 1).show();
            }
            AdLog.d("algorithm", "[" + placementId + "] 加载广告失败：" + inner.getInstanceId());
        }
        // Runs after both outcomes, so entries the manager considers unavailable are dropped after
        // every request.
        getCacheManager().removeUnavailableAds();
    }

    /**
     * A success always releases the latch. A failure removes the ad from loadedAds and from the
     * list, which are the same object in the serial case, then tries the next ad or releases when
     * the list is empty. Any exception releases the latch so the waiting thread is not blocked.
     */
    public final void onLoadResult(Context context, OptAdInfoInner inner, T cache, List<OptAdInfoInner> list, boolean success, boolean checkFull, int errCode, int subCode, String msg, boolean useGroupLatch, boolean skipRelease) {
        try {
            handleLoadResult(context, inner, cache, success, errCode, subCode, msg);
            if (success) {
                releaseLatch(context, useGroupLatch, skipRelease);
            } else if (loadedAds.contains(inner) || list.contains(inner)) {
                synchronized (loadedAds) {
                    loadedAds.remove(inner);
                }
                list.remove(inner);
                // Ads failing with -2009 are kept aside and retried on the next partial load
                if (errCode == -2009 && !pendingAds.contains(inner)) {
                    pendingAds.add(inner);
                }
                if (list.isEmpty()) {
                    releaseLatch(context, useGroupLatch, skipRelease);
                } else {
                    loadOneAd(context, list, checkFull, useGroupLatch, skipRelease);
                }
            }
        } catch (Exception ex) {
            releaseLatch(context, useGroupLatch, skipRelease);
        }
    }

    /**
     * The second argument is passed on as notifyEnd; success is not forced.
     */
    public final void finish(Context context, boolean isTimeout) {
        finishFlow(context, isTimeout, false);
    }

    /**
     * finalLevel is 1 when the cycle cached something or success is forced. Success with a
     * non-empty cache reports the head entry; otherwise the listener gets ERROR_LOAD_WF_NO_AD.
     * checking is cleared before any replayed check so that check can pass compareAndSet.
     */
    public final void finishFlow(Context context, boolean notifyEnd, boolean forceSuccess) {
        AdLog.d("algorithm", "[" + placementId + "] 算法流程结束，结束");
        AdLog.d("algorithm", "[" + placementId + "] =========================");
        int finalLevel = !hasSuccess && !forceSuccess ? 0 : 1;
        checking.set(false);
        loadComplete.set(true);
        if (notifyEnd) {
            if (finalLevel != 0) {
                List cacheList = getCacheManager().getOrCreateAdList(placementId);
                if (cacheList != null && cacheList.size() != 0) {
                    if (listener != null) {
                        listener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, ((AdCache)cacheList.get(0)).getAd().getOptAdInfo(), null);
                    }
                } else if (listener != null) {
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
                }
            } else if (listener != null) {
                listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
            }
        }
        if (started) {
            if (refreshTask != null) {
                TaskScheduler.cancelTask(refreshTask);
            }
            // Example: with pendingChecks 2, this cycle drops it to 1 and starts an external
            // check; that check's end drops it to 0, and only then is a 30-second recheck
            // scheduled.
            if (autoRefresh && pendingChecks == 0) {
                refreshTask = TaskScheduler.schedule(new Runnable() {
                    public void run() {
                        AbstractAdLoader.this.recheckCache();
                    }
                }, 30L, TimeUnit.SECONDS);
            } else if (pendingChecks > 0) {
                --pendingChecks;
                if (pendingChecks < 0) {
                    pendingChecks = 0;
                }
                checkCacheAsync(false);
            }
        }
        firstSuccessTime = 0;
    }

    /**
     * Internal calls run as auto refresh: no concurrency callback, no queued retry, and no
     * listener notice when the cache is already full.
     */
    public void startWork(boolean internalCall) {
        synchronized (this) {
            if (!started) {
                started = true;
            }
            if (internalCall) {
                AdLog.d("algorithm", "[" + placementId + "] 内部startWork");
            } else {
                AdLog.d("algorithm", "[" + placementId + "] 外部startWork");
            }
            checkCacheAsync(internalCall);
        }
    }

    /**
     * Loads already in flight see started false: loadOneAd releases latches without loading and
     * onAllLoaded finishes without notifying the listener.
     */
    public void stopWork() {
        synchronized (this) {
            if (started) {
                AdLog.d("algorithm", "[" + placementId + "] stopWork");
                if (refreshTask != null) {
                    TaskScheduler.cancelTask(refreshTask);
                }
                if (floorTask != null) {
                    TaskScheduler.cancelTask(floorTask);
                }
                refreshTask = null;
                started = false;
            }
        }
    }

    /**
     * The check always runs on TaskScheduler, with the context taken from AdConfig2 at call time.
     */
    public void checkCacheAsync(final boolean isAutoRefresh) {
        final Context context = AdConfig2.getInstance().getContext();
        TaskScheduler.execute(new Runnable() {
            public void run() {
                AbstractAdLoader.this.checkCache(context, isAutoRefresh);
            }
        });
    }

    public final void trimCache(Context context) {
        getCacheManager().removeUnavailableAds();
    }

    /**
     * Example: cacheCount 2 and two cached entries count as full; one entry does not.
     */
    public final boolean isCacheFull() {
        List cached = getCacheManager().getOrCreateAdList(placementId);
        return cached.size() >= cacheCount;
    }

    public void checkCache(Context context, boolean isAutoRefresh) {
        AdLog.d("algorithm", "[" + placementId + "] 调用检查缓存方法checkCache[手动模式]");
        if (!started) {
            return;
        }
        // Only the caller that flips checking from false to true runs a cycle, and it resets the
        // per-cycle success state first.
        if (checking.compareAndSet(false, true)) {
            loadComplete.set(false);
            if (refreshTask != null) {
                TaskScheduler.cancelTask(refreshTask);
            }
            hasSuccess = false;
            firstSuccessAd = null;
            firstSuccessTime = 0L;
            AdLog.d("algorithm", "[" + placementId + "] 开始检测缓存");
            try {
                AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
                // With no rule, hasSuccess is already false, so the listener gets a failure.
                if (rule == null) {
                    finish(context, true);
                    return;
                }
                extraCode = rule.getAdExtraInfo().getCount();
                extraLabel = rule.getAdExtraInfo().getPath();
                adExtraInfo = rule.getAdExtraInfo();
                if (rule.getSetting() != null) {
                    // Setting values persist on the fields until a later rule changes them.
                    cacheCount = rule.getSetting().getCacheCount();
                    floorPreload = rule.getSetting().getFloorPreload() == 1;
                    floorPreloadInterval = rule.getSetting().getFloorPreloadInterval();
                    AdLog.d("algorithm", "[" + placementId + "] 检测配置，缓存个数：" + cacheCount);
                    AdLog.d("algorithm", "[" + placementId + "] 检测配置，是否兜底：" + floorPreload);
                    AdLog.d("algorithm", "[" + placementId + "] 检测配置，兜底间隔：" + floorPreloadInterval);
                }
                trimCache(context);
                if (!isCacheFull()) {
                    if (needFullLoad(rule)) {
                        AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要完整加载");
                        fetchAdList(context, rule);
                    } else {
                        AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要局部加载补充");
                        loadLocalFill(context, rule);
                    }
                } else {
                    AdLog.d("algorithm", "[" + placementId + "] 检测缓存时缓存已满，不进行加载，直接结束");
                    // A full cache ends the cycle as a success; only external calls notify the
                    // listener.
                    finishFlow(context, !isAutoRefresh, true);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                AdLog.d("algorithm", "[" + placementId + "] 算法流程报错：" + ThrowableLogHelper.exception(throwable));
                finish(context, true);
            }
        } else {
            AdLog.d("algorithm", "[" + placementId + "] 缓存模组检查缓存中断，在运行中");
            // External requests that find a cycle running get the concurrency callback and are
            // counted for replay in finishFlow; auto-refresh requests are dropped.
            if (listener != null && !isAutoRefresh) {
                listener.cannotConcurrencyLoadByPlacementIsLoading();
            }
            if (!isAutoRefresh) {
                pendingChecks++;
            }
        }
    }

    /**
     * The value applies to all later cache.load calls of this loader.
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * The preload setting is the auto-refresh flag itself.
     */
    public boolean isPreloadEnabled() {
        return autoRefresh;
    }

    /**
     * False from the start of a check until finishFlow ends it.
     */
    public boolean isLoadComplete() {
        return loadComplete.get();
    }
}

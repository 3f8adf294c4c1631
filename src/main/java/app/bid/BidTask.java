/*
 * Runs one round of client-side bidding and reports every result in one callback. run keeps only
 * bid type 2 ads whose platform has an adapter config and sets pendingCount to that number. It
 * then initializes each platform, and each successful init starts a bid load and arms a 10-second
 * timeout on the main looper. Every success, failure or timeout records a flag per instance id
 * under the finished monitor. When the number of flags reaches pendingCount, finish hands
 * bidResults to the callback once.
 */
package app.bid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import platform.AdAdapterConfig;
import show.AdPlatformFactory;
import factory.AdPlatformLookup;
import platform.BidCallback;
import ads.core.AdPlatformRegistry;
import common.InitListener;
import common.AdError;
import ads.report.AdReporter;
import ads.sdk.AdConfig2;

public class BidTask implements Runnable {
    public final BidManager2.C2sBidCallback callback;
    public final String placementId;
    public final List<OptAdInfoInner> inners;
    /**
     * Number of ads expected to report; it is set in run before any init starts, so
     * allBidsReported cannot match early.
     */
    public int pendingCount;
    /**
     * Maps instance id to outcome (true for success). Only its size drives completion, so repeated
     * reports for one id count once.
     */
    public final ConcurrentHashMap<Long, Boolean> bidFlags = new ConcurrentHashMap<>();
    /**
     * Serves as the monitor for markSucceeded and markFailed, and as the once-only guard in
     * finish.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted timeout per instance id, kept so cancelTimeout can remove the exact Runnable that was
     * posted.
     */
    public final ConcurrentHashMap<Long, TimeoutTask> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * Holds successful bids only. This array itself is passed to the callback, so it is empty when
     * every bid failed, while null is reserved for rounds with nothing to bid.
     */
    public final LongSparseArray<BidInfo> bidResults = new LongSparseArray<>();


    public BidTask(Context context, String placementId,
                   List<OptAdInfoInner> inners, BidManager2.C2sBidCallback callback) {
        this.placementId = placementId;
        this.inners = inners;
        this.callback = callback;
        this.pendingCount = 0;
    }

    @Override
    public void run() {
        if (inners == null || inners.isEmpty()) {
            if (callback != null) {
                callback.onBidsComplete(null);
            }
            return;
        }
        Map<OptAdInfoInner, AdAdapterConfig> sdkClients = new HashMap<>();
        for (OptAdInfoInner ad : inners) {
            // 只处理C2S竞价类型
            if (ad.getBidType() != 2) {
                continue;
            }
            AdPlatformFactory factory = AdPlatformLookup.getFactory(ad.getPlatformId());
            if (factory == null) continue;
            AdAdapterConfig f = factory.getAdapterConfig();
            if (f != null) {
                sdkClients.put(ad, f);
            }
        }
        // Example: of three ads, one has bid type 1 and one has no factory, which leaves
        // pendingCount at 1.
        pendingCount = sdkClients.size();
        if (pendingCount == 0) {
            if (callback != null) {
                callback.onBidsComplete(null);
            }
            return;
        }
        for (Map.Entry<OptAdInfoInner, AdAdapterConfig> entry : sdkClients.entrySet()) {
            OptAdInfoInner adInfo = entry.getKey();
            AdAdapterConfig sdkClient = entry.getValue();
            // Bidding waits for each platform's init callback, so ads may report in any order.
            AdPlatformRegistry.getInstance()
                    .getPlatform(adInfo.getPlatformId())
                    .init(new SdkInitListener(adInfo, sdkClient));
        }
    }

    private class SdkInitListener implements InitListener {
        private final OptAdInfoInner adInfo;
        private final AdAdapterConfig sdkClient;

        private SdkInitListener(OptAdInfoInner adInfo, AdAdapterConfig f) {
            this.adInfo = adInfo;
            this.sdkClient = f;
        }

        @Override
        public void onInitSuccess(int platformId) {
            AdReporter.onAdInfoStart(adInfo);
            // The start time is taken before loadBid, so the fill duration reported by
            // BidLoadListener covers the whole load.
            final long startTime = System.currentTimeMillis();
            sdkClient.loadBid(AdConfig2.getInstance().getContext(),
                    placementId,
                    adInfo,
                    new BidLoadListener(startTime));
            scheduleTimeout(adInfo);
        }

        @Override
        public void onInitFailure(int errorCode, @NonNull AdError info) {
            // A failed init counts as a reported bid, so one broken platform does not stall the
            // round.
            markFailed(adInfo, info.getMessage());
        }

        private class BidLoadListener implements BidCallback {
            private final long startTime;

            public BidLoadListener(long startTime) {
                this.startTime = startTime;
            }

            @Override
            public void onSuccess(BidInfo info) {
                adInfo.setBidInfo(info);
                final long ctime = System.currentTimeMillis();
                final long duration = ctime - startTime;
                AdReporter.reportAdFill(adInfo, duration, true);
                markSucceeded(adInfo, info);
            }

            @Override
            public void onFailure(String error) {
                final long ctime = System.currentTimeMillis();
                final long duration = ctime - startTime;
                AdReporter.reportAdFill(adInfo, duration, false);
                markFailed(adInfo, error);
            }
        }
    }

    public class TimeoutTask implements Runnable {
        public final OptAdInfoInner adInfo;

        public TimeoutTask(OptAdInfoInner adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void run() {
            markFailed(adInfo, "C2S Bid Failed: timeout");
        }
    }

    public final void markSucceeded(OptAdInfoInner adInfo, BidInfo info) {
        synchronized (finished) {
            // The round is already closed, for example because this ad's timeout was recorded
            // first. Its listener hears onLose with TIMEOUT, and the bid is not added to
            // bidResults.
            if (finished.get()) {
                if (info.getListener() != null) {
                    info.getListener().onLose(adInfo, null, BidFailReason.TIMEOUT);
                }
                return;
            }
            bidFlags.put(adInfo.getInstanceId(), true);
            bidResults.put(adInfo.getInstanceId(), info);
            cancelTimeout(adInfo);
            // Example: with pendingCount 2, the first ad succeeds (size 1, keep waiting) and the
            // second times out (size 2). The callback then gets an array holding one bid.
            if (allBidsReported()) {
                finish();
            }
        }
    }

    public final void markFailed(OptAdInfoInner adInfo, String error) {
        synchronized (finished) {
            bidFlags.put(adInfo.getInstanceId(), false);
            cancelTimeout(adInfo);
            if (allBidsReported()) {
                finish();
            }
        }
    }

    public final void finish() {
        // compareAndSet lets only the first call that gets here deliver results.
        if (finished.compareAndSet(false, true)) {
            if (callback != null) {
                callback.onBidsComplete(bidResults);
            }
        }
    }

    public final boolean allBidsReported() {
        return pendingCount == bidFlags.size();
    }

    public final void scheduleTimeout(OptAdInfoInner adInfo) {
        // An existing task for the same id is reused, so a repost queues the same Runnable and one
        // removeCallbacks clears every posting of it.
        TimeoutTask task = timeoutTasks.get(adInfo.getInstanceId());
        if (task == null) {
            task = new TimeoutTask(adInfo);
            timeoutTasks.put(adInfo.getInstanceId(), task);
        }
        handler.postDelayed(task, 10 * 1000);
    }

    public final void cancelTimeout(OptAdInfoInner adInfo) {
        TimeoutTask task = timeoutTasks.get(adInfo.getInstanceId());
        if (task != null) {
            handler.removeCallbacks(task);
            timeoutTasks.remove(adInfo.getInstanceId());
        }
    }

}

/*
 * Bid-stage callback of runParallelLoad that hands the platform-4 pre-request to BidFallbackTask
 * on another thread, so the bid callback does not block on its wait. With dynamic floor off it
 * does nothing, since runParallelLoad then adds no slot for it; with two platform-4 ads cached it
 * only frees that slot.
 */
package ad.cache.loader;

import android.content.Context;

import app.ads.TaskScheduler;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

public class ParallelBidCallback implements AdLoadManager.BidResultCallback {
    public final AdLoadManager manager;
    /**
     * Shared with runParallelLoad, which skips its later platform-4 load once this is set.
     */
    public final boolean[] admobRequested;
    public final Context context;
    public final AdPlacementData.AdPlacementRule rule;

    public ParallelBidCallback(AdLoadManager manager, boolean[] admobRequested, Context context, AdPlacementData.AdPlacementRule rule) {
        this.manager = manager;
        this.admobRequested = admobRequested;
        this.context = context;
        this.rule = rule;
    }

    @Override
    public void onBidResult(double bidEcpm, int code) {
        if(!AdLoadManager.isAdmobDynamicFloorOn(manager)) return;

        if(AdLoadManager.hasDuplicateAdmobOn(manager)){
            AdLog.d("admob动态底价","[" + manager.placementId + "] 并行阶段前置非Bid类型Admob平台有两个了，Pass");
            AdLoadManager.getAdmobLatch(manager).countDown();
        }else {
            TaskScheduler.execute(new BidFallbackTask(this, bidEcpm, code));
        }
    }
}

/*
 * Runs the platform-4 pre-request of a parallel round on a TaskScheduler thread after the bid
 * stage. It settles toponLatch first, waiting up to 5 s for a platform-26 price only when the
 * first admobList entry has no percentile above 0.01. Then it either loads admobList with a floor
 * from the bid or cached price, or frees the pre-request's mainLatch slot.
 */
package ad.cache.loader;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;


import java.util.concurrent.TimeUnit;

public class BidFallbackTask implements Runnable {
    public final ParallelBidCallback parent;
    public final double bidEcpm;
    public final int code;

    public BidFallbackTask(ParallelBidCallback parent, double bidEcpm, int code) {
        this.parent = parent;
        this.bidEcpm = bidEcpm;
        this.code = code;
    }

    @Override
    public void run() {
        // Default 0.01; a non-empty admobList replaces it with the 75th-percentile eCPM of its
        // first entry.
        double def = 0.01;
        if(!AdLoadManager.getAdmobList(parent.manager).isEmpty()){
            def = cache.AdCacheManager.getInstance().getPercentileEcpm(((OptAdInfoInner) AdLoadManager.getAdmobList(parent.manager).get(0)).getAdId(), 0.75);
        }
        if(!AdLoadManager.getAdmobList(parent.manager).isEmpty() && def == 0.01){
            try {
                AdLog.d("admob动态底价","["+ parent.manager.placementId +"] Topon 等待ING");
                if(AdLoadManager.getToponLatch(parent.manager) != null) {
                    // Waits at most 5 s, then drains the latch so nothing else blocks on it.
                    AdLoadManager.getToponLatch(parent.manager).await(5L, TimeUnit.SECONDS);
                    while (AdLoadManager.getToponLatch(parent.manager).getCount() > 0) {
                        AdLoadManager.getToponLatch(parent.manager).countDown();
                    }
                }
                AdLog.d("admob动态底价","["+ parent.manager.placementId +"] Topon 等待结束");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else {
            if(def > 0.01){
                AdLog.d("admob动态底价","["+ parent.manager.placementId +"] Topon有历史值了，不等待");
            }
            AdLoadManager.signalToponLatch(parent.manager);
        }
        // Requests when code is 11 with a positive bid or when a positive price was cached; the
        // floor base is the larger of the two, and admobRequested stops runParallelLoad from
        // loading the list again.
        if((code == 11 && bidEcpm > 0.0) || AdLoadManager.getCachedFloorEcpm(parent.manager) > 0.0) {
            parent.admobRequested[0] = true;
            double finalBidEcpm = bidEcpm;
            if(AdLoadManager.getCachedFloorEcpm(parent.manager) > finalBidEcpm){
                finalBidEcpm = AdLoadManager.getCachedFloorEcpm(parent.manager);
            }
            AdLog.d("admob动态底价","[" + parent.manager.placementId + "] 并行阶段前置请求Admob，开始。  bidEcpm："+finalBidEcpm);
            AdLoadManager.loadAdmobWithBid(parent.manager, parent.context, parent.rule, finalBidEcpm);
            AdLog.d("admob动态底价","[" + parent.manager.placementId + "] 并行阶段前置请求Admob，结束");
        }else{
            AdLog.d("admob动态底价","[" + parent.manager.placementId + "] 并行阶段非Meta竞价成功，放弃前置请求");
            // No request: frees the pre-request's slot directly.
            AdLoadManager.getAdmobLatch(parent.manager).countDown();
        }
    }
}

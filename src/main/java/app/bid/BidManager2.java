/*
 * Lazily created singleton that starts client-side bid rounds. A null or empty ad list completes
 * the callback with null on the calling thread. Any other list is wrapped in a BidTask for
 * TaskScheduler, and that task fires the callback later.
 */
package app.bid;

import android.content.Context;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.List;

import app.ads.TaskScheduler;

public class BidManager2 {
    public static volatile BidManager2 instance;

    public interface C2sBidCallback {
        void onBidsComplete(LongSparseArray<BidInfo> result);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static BidManager2 getInstance() {
        if (instance == null) {
            synchronized (BidManager2.class) {
                if (instance == null) {
                    instance = new BidManager2();
                }
            }
        }
        return instance;
    }

    public void requestBids(Context context, String pid, List<OptAdInfoInner> ads, C2sBidCallback callback) {
        if (ads == null || ads.isEmpty()) {
            callback.onBidsComplete(null);
            return;
        }
        AdLog.d("bid","[c2s] bid开始请求");
        TaskScheduler.execute(new BidTask(context, pid, ads, callback));
    }

}

package app.bid;

import android.content.Context;
import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.AdConfig2;

public class BidRouter {
    /**
     * A null callback makes this return without doing anything. Ads with bid type 1 go to S2S, 2 to
     * C2S. The callback learns which kinds are enabled before any request starts, so it knows which
     * results to wait for. When both lists are empty, onNoBids gets an empty array and no request is made.
     */
    public static void loadBids(AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> infoList, BidCallback callback) {
        if (callback == null) {
            return;
        }
        Context context = AdConfig2.getInstance().getContext();
        List<OptAdInfoInner> s2sInfoSet = new ArrayList<>();

        List<OptAdInfoInner> c2sInfoSet = new ArrayList<>();
        for (OptAdInfoInner info : infoList) {
            // S2S竞价类型
            if (info.getBidType() == 1) {
                s2sInfoSet.add(info);
            } else if (info.getBidType() == 2) {
                c2sInfoSet.add(info);
            }
        }
        if (s2sInfoSet.isEmpty() && c2sInfoSet.isEmpty()) {
            callback.onNoBids(new LongSparseArray<>());
            return;
        }
        callback.setS2sEnabled(!s2sInfoSet.isEmpty());
        callback.setC2sEnabled(!c2sInfoSet.isEmpty());
        if (!s2sInfoSet.isEmpty()) {
            S2sBidManager.getInstance().requestBids(context, rule, s2sInfoSet, new S2sBidManager.BidCallback() {
                @Override
                public void onResult(LongSparseArray<BidInfo> result) {
                    callback.onS2sBids(result);
                }
            });
        }
        if (!c2sInfoSet.isEmpty()){
            // The placement id handed to the client-side round comes from the rule's extra info.
            BidManager2.getInstance().requestBids(context, rule.getAdExtraInfo().getDesc(), c2sInfoSet, new BidManager2.C2sBidCallback() {
                @Override
                public void onBidsComplete(LongSparseArray<BidInfo> result) {
                    AdLog.d("bid","[c2s] bid完成");
                    callback.onC2sBids(result);
                }
            });
        }
    }
}

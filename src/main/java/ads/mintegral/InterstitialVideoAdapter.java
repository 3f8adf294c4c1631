/*
 * Adapts the SDK's interstitial video handlers to the platform adapter interface. loadWithParams
 * builds a plain handler and showWithParams a bid handler; each wraps it in adHolder, attaches the
 * listener from createListener and hands the actual load to TaskExecutor. SDK callbacks then drive
 * the reporting methods inherited from AppOpenAdapter, show plays the ad only once adHolder
 * reports ready, and load detaches and drops the holder.
 */
package ads.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import ads.platform.AppOpenAdapter;
import ads.platform.AdEventListener;
import ads.sdk.AdConfig2;
import executor.TaskExecutor;
import app.bid.BidInfo;

public class InterstitialVideoAdapter extends AppOpenAdapter<InterstitialVideoHandlerHolder> {
    /**
     * Replaced by each loadWithParams or showWithParams call; it is null before the first call and
     * after load(), and in those cases show returns false.
     */
    public InterstitialVideoHandlerHolder adHolder;

    public InterstitialVideoAdapter(AdEventListener listener) {
        super(listener);
    }

    public static void loadHandler(MBInterstitialVideoHandler mbInterstitialHandler) {
        mbInterstitialHandler.load();
    }

    public static void loadBidHandler(MBBidInterstitialVideoHandler mbInterstitialHandler, BidInfo bidInfo) {
        mbInterstitialHandler.loadFromBid(bidInfo.getLabel());
    }

    /**
     * Returns true only when a holder exists and reports ready, so calling show before the
     * load-success callback yields false with no side effects; the activity argument is not
     * consulted.
     */
    @Override
    public boolean show(@Nullable Activity activity) {
        if (adHolder != null && adHolder.isReady()) {
            adHolder.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands null to the holder's setListener and then drops the reference, so show returns false
     * until the next load call creates a new holder.
     */
    @Override
    public void load() {
        if (adHolder != null) {
            adHolder.setListener(null);
            adHolder = null;
        }
    }

    /**
     * The holder is created and the listener attached before the load is submitted, so a callback
     * fired by that load already finds adHolder set.
     */
    @Override
    public void loadWithParams(String adId, Map<String, Object> params) {
        Context context = AdConfig2.getInstance().getContext();
        MBInterstitialVideoHandler obj = new MBInterstitialVideoHandler(context, "", adId);
        adHolder = new InterstitialVideoHandlerHolder(obj);
        obj.setInterstitialVideoListener(createListener());
        TaskExecutor.getInstance().execute(() -> loadHandler(obj));
    }

    /**
     * Follows the same sequence as loadWithParams but with a bid handler, whose load uses the
     * label from bidInfo; nothing is displayed here.
     */
    @Override
    public void showWithParams(String adId, BidInfo bidInfo) {
        Context context = AdConfig2.getInstance().getContext();
        MBBidInterstitialVideoHandler obj = new MBBidInterstitialVideoHandler(context, "", adId);
        adHolder = new InterstitialVideoHandlerHolder(obj);
        obj.setInterstitialVideoListener(createListener());
        TaskExecutor.getInstance().execute(() -> loadBidHandler(obj, bidInfo));
    }

    /**
     * Maps SDK events to reports: video load success goes to reportComplete and video load failure
     * to reportFailure with code -1001. A shown ad goes to reportInit followed by clearBidInfo,
     * close to reportClose and click to reportShow; the empty callbacks forward nothing.
     */
    public final InterstitialVideoListener createListener() {
        return new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                reportComplete();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                reportFailure(-1001, -1, s);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                reportInit();
                clearBidInfo();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                reportClose();
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                reportShow();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

        };
    }
}

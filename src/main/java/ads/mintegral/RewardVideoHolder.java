/*
 * Wraps whichever of the two SDK rewarded video handlers an adapter created, so callers can check
 * readiness, set the listener and show without knowing which kind it is.
 */
package ads.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardVideoListener;

public class RewardVideoHolder {

    public MBRewardVideoHandler handler;
    public MBBidRewardVideoHandler bidHandler;

    public RewardVideoHolder(MBRewardVideoHandler mbRewardVideoHandler) {
        this.handler = mbRewardVideoHandler;
    }

    public RewardVideoHolder(MBBidRewardVideoHandler mbBidRewardVideoHandler) {
        this.bidHandler = mbBidRewardVideoHandler;
    }

    /**
     * Each constructor sets one handler and leaves the other null; the plain handler is checked
     * first, and false is returned when neither is set.
     */
    public boolean isReady() {
        if (handler != null) {
            return handler.isReady();
        }

        if (bidHandler != null) {
            return bidHandler.isBidReady();
        }
        return false;
    }

    public void setListener(RewardVideoListener listener) {
        if (handler != null) {
            handler.setRewardVideoListener(listener);
        }
        if (bidHandler != null) {
            bidHandler.setRewardVideoListener(listener);
        }
    }

    /**
     * Plain handlers use show and bid handlers use showFromBid; with no handler set, nothing
     * happens.
     */
    public void show() {
        if (handler != null) {
            handler.show();
        }
        if (bidHandler != null) {
            bidHandler.showFromBid();
        }
    }

}

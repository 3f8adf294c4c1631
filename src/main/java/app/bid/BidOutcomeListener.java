/*
 * Receives a bid's result: a win, or a loss with its reason.
 */
package app.bid;

import com.jalvator.ads.ad.data.OptAdInfoInner;

public interface BidOutcomeListener {
    void onWin(OptAdInfoInner winner, OptAdInfoInner loser);
    void onLose(OptAdInfoInner winner, OptAdInfoInner loser, BidFailReason reason);
}

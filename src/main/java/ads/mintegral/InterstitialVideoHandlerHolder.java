/*
 * Wraps either a plain or a bid Mintegral interstitial-video handler behind one set of calls,
 * forwarding the readiness check, the listener and show to whichever handler the constructor
 * received.
 */
package ads.mintegral;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;

public class InterstitialVideoHandlerHolder {
    public MBInterstitialVideoHandler handler;
    public MBBidInterstitialVideoHandler bidHandler;

    public InterstitialVideoHandlerHolder(MBInterstitialVideoHandler handler) {
        this.handler = handler;
    }

    public InterstitialVideoHandlerHolder(MBBidInterstitialVideoHandler bidHandler) {
        this.bidHandler = bidHandler;
    }

    /**
     * The plain handler is checked first; with neither handler set the result is false rather than
     * an exception.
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

    /**
     * Both handler types take the listener through setRewardVideoListener, and a null handler is
     * skipped.
     */
    public void setListener(InterstitialVideoListener listener) {
        if (handler != null) {
            handler.setRewardVideoListener(listener);
        }
        if (bidHandler != null) {
            bidHandler.setRewardVideoListener(listener);
        }
    }

    public void show() {
        if (handler != null) {
            handler.show();
        }
        // The bid handler plays through showFromBid instead of show.
        if (bidHandler != null) {
            bidHandler.showFromBid();
        }
    }
}

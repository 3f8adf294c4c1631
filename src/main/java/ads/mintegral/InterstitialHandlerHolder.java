/*
 * Wraps one Mintegral interstitial handler, either the plain one or the bid one, so
 * MintegralInterstitialAd can show it without knowing which kind it loaded.
 */
package ads.mintegral;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

public class InterstitialHandlerHolder {
    public MBNewInterstitialHandler handler;
    public MBBidNewInterstitialHandler bidHandler;

    public InterstitialHandlerHolder(MBNewInterstitialHandler handler) {
        this.handler = handler;
    }

    public InterstitialHandlerHolder(MBBidNewInterstitialHandler bidHandler) {
        this.bidHandler = bidHandler;
    }

    /**
     * Each constructor sets only one of the two fields, so only one branch runs; the bid handler
     * shows through showFromBid instead of show.
     */
    public void show() {
        if (handler != null)  {
            handler.show();
        }
        if (bidHandler != null) {
            bidHandler.showFromBid();
        }
    }
}

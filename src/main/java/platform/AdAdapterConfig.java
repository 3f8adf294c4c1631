package platform;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * A network's bidding side: started with its factory, it asks the network for a client-side
 * bid and gives the buyer id for server-side bid requests.
 */
public abstract class AdAdapterConfig {

    public abstract void init(Context context);

    /** Asks the network for a bid on adInfo; the answer goes to callback. */
    public abstract void loadBid(Context context, String placementId, OptAdInfoInner adInfo, BidCallback callback);

    /** The network's bidder token for server-side bids, or null when it has none yet. */
    public abstract String getBuyerUid(Context context);
}

package platform;

import app.bid.BidInfo;

/**
 * The answer to one network bid request.
 */
public interface BidCallback {
    void onSuccess(BidInfo bidInfo);

    void onFailure(String error);
}

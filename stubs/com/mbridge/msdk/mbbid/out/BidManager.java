// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A client-side bid: a non-empty unit answers with a price of 1.0 USD on the main thread. */
public class BidManager {
    private final BidRequestParams params;
    private static BidResponsed lastAnswer;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this(new BidRequestParams(placementId, unitId));
    }

    public BidManager(BidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String unit = params.getUnitId();
            if (unit != null && !unit.isEmpty()) {
                lastAnswer = new BidResponsed("1.0", "USD", "mintegral-bid-token-" + unit);
                listener.onSuccessed(lastAnswer);
            } else {
                listener.onFailed("no bid");
            }
        });
    }

    /** The last bid answered, with the notices sent for it. */
    public static BidResponsed lastAnswer() {
        return lastAnswer;
    }

    public static String getBuyerUid(Context context) {
        return "mintegral-buyer-uid";
    }
}

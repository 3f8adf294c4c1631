// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    private final int code;

    private BidLossCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102);
    }

    public static BidLossCode bidTimeOut() {
        return new BidLossCode(2);
    }

    public static BidLossCode bidWinButNotShow() {
        return new BidLossCode(3001);
    }
}

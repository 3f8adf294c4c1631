// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

/** A bid answer: price, currency, token, and the win/loss notice sent for it. */
public class BidResponsed {
    private final String price;
    private final String cur;
    private final String bidToken;
    private Boolean won;
    private BidLossCode lossCode;

    public BidResponsed(String price, String cur, String bidToken) {
        this.price = price;
        this.cur = cur;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getCur() {
        return cur;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        won = true;
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        won = false;
        lossCode = code;
    }

    public Boolean getWon() {
        return won;
    }

    public BidLossCode getLossCode() {
        return lossCode;
    }
}

/*
 * Reasons a bid can lose, each paired with a fixed integer code.
 */
package app.bid;

public enum BidFailReason {
    AD_LOAD_FAIL(1),
    TIMEOUT(2),
    LOST_TO_HIGHER_BIDDER(3),
    BID_WIN_NOT_SHOW(4);

    public final int code;

    BidFailReason(int code) {
        this.code = code;
    }
}

// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

/** The price of a loaded ad and the win/loss notices given to it. */
public class Bid {
    private final double price;
    private Double winPrice;
    private Double lossPrice;
    private int lossReason;

    public Bid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        winPrice = secondPrice;
    }

    public void notifyLoss(double firstPrice, String firstBidder, int reason) {
        lossPrice = firstPrice;
        lossReason = reason;
    }

    public Double getWinPrice() {
        return winPrice;
    }

    public Double getLossPrice() {
        return lossPrice;
    }

    public int getLossReason() {
        return lossReason;
    }
}

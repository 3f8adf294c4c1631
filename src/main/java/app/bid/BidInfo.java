/*
 * Holds one bid's price, currency and label, plus the listener that is later told whether the bid
 * won or lost. isEmpty treats a null or empty label as having no payload. The flagged bit and the
 * lock object are public and are not used by this class itself.
 */
package app.bid;

public class BidInfo {
    public double price;
    public String currency;
    public String label;
    public boolean flagged;
    public BidOutcomeListener listener;
    public final Object lock = new Object();

    public BidInfo(double price, String currency,
                   String label, BidOutcomeListener listener) {
        this.price = price;
        this.currency = currency;
        this.label = label;
        this.listener = listener;
    }

    public BidOutcomeListener getListener() {
        return listener;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }

    public String getLabel() {
        return label;
    }

    /** No bid payload to load with. */
    public boolean isEmpty() {
        return label == null || label.isEmpty();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}

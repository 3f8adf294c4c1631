package app.bid;

import android.util.LongSparseArray;

/**
 * Collects the server-side and client-side bid results of one round (BidRouter says which
 * kinds run) and gives them, merged by instance id, to onBids once both have answered.
 */
public abstract class BidCallback {
    private boolean s2sEnabled;
    private boolean c2sEnabled;
    private boolean s2sDone;
    private boolean c2sDone;
    private boolean delivered;
    private final LongSparseArray<BidInfo> results = new LongSparseArray<>();

    public abstract void onBids(LongSparseArray<BidInfo> bidInfoArray);

    public synchronized void setS2sEnabled(boolean enabled) {
        s2sEnabled = enabled;
    }

    public synchronized void setC2sEnabled(boolean enabled) {
        c2sEnabled = enabled;
    }

    /** No bid ran: the (empty) result goes out at once. */
    public void onNoBids(LongSparseArray<BidInfo> bidInfoArray) {
        deliver(bidInfoArray);
    }

    public void onS2sBids(LongSparseArray<BidInfo> bidInfoArray) {
        boolean ready;
        synchronized (this) {
            merge(bidInfoArray);
            s2sDone = true;
            ready = !c2sEnabled || c2sDone;
        }
        if (ready) {
            deliver(results);
        }
    }

    public void onC2sBids(LongSparseArray<BidInfo> bidInfoArray) {
        boolean ready;
        synchronized (this) {
            merge(bidInfoArray);
            c2sDone = true;
            ready = !s2sEnabled || s2sDone;
        }
        if (ready) {
            deliver(results);
        }
    }

    private void merge(LongSparseArray<BidInfo> bidInfoArray) {
        if (bidInfoArray == null) {
            return;
        }
        for (int i = 0; i < bidInfoArray.size(); i++) {
            results.put(bidInfoArray.keyAt(i), bidInfoArray.valueAt(i));
        }
    }

    private void deliver(LongSparseArray<BidInfo> bidInfoArray) {
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
        }
        onBids(bidInfoArray);
    }
}

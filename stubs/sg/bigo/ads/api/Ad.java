// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

public abstract class Ad {
    private final Bid bid = new Bid(1.0);
    protected AdInteractionListener listener;
    private boolean destroyed;

    public Bid getBid() {
        return bid;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** Shows the ad: opened and its impression. */
    protected void showAd() {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdImpression();
        }
    }
}

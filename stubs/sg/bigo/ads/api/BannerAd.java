// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

public class BannerAd extends Ad {
    private android.view.View adView;

    /**
     * The banner view, made on first use with the context the SDK was started with; it makes its
     * impression once it is on screen.
     */
    public android.view.View adView() {
        if (adView == null && sg.bigo.ads.BigoAdSdk.getContext() != null) {
            adView = new android.widget.FrameLayout(sg.bigo.ads.BigoAdSdk.getContext()) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    showAd();
                }
            };
        }
        return adView;
    }
}

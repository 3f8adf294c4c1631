// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

public class NativeAd extends Ad {
    public enum CreativeType {
        IMAGE, VIDEO
    }

    public String getTitle() {
        return "Test title";
    }

    public String getDescription() {
        return "Test description";
    }

    public String getCallToAction() {
        return "Install";
    }

    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /** Registers the views; the ad counts as shown at once. */
    public void registerViewForInteraction(android.view.ViewGroup container, MediaView mediaView, AdIconView iconView, AdOptionsView optionsView, java.util.List<android.view.View> clickViews) {
        showAd();
    }
}

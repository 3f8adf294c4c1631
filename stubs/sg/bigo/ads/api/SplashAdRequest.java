// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {
    SplashAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAppLogo(int logoId) {
            return this;
        }

        public Builder withAppName(String appName) {
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(slotId);
        }
    }
}

// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

public class AdConfig {
    private final String appId;
    private final boolean debug;

    private AdConfig(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId, debug);
        }
    }
}

// Stand-in for Pangle (PAG SDK, not served on Maven Central): the members the app calls. Init
// succeeds on the main thread; a load of a non-empty ad unit fills on the main thread, an empty one
// fails with code 20001 ("no ad").
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private final String appId;
    private final int appIcon;

    private PAGConfig(Builder builder) {
        appId = builder.appId;
        appIcon = builder.appIcon;
    }

    public String getAppId() {
        return appId;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public static class Builder {
        private String appId;
        private int appIcon;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}

// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.core.api;

public class ATDebuggerConfig {
    private final int networkFirmId;

    private ATDebuggerConfig(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public static class Builder {
        private final int networkFirmId;

        public Builder(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig(networkFirmId);
        }
    }
}

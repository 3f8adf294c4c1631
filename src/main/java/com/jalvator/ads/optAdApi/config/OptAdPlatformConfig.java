package com.jalvator.ads.optAdApi.config;

import android.util.SparseArray;

import ads.platform.AdPlatform;

/**
 * The ad platforms in use, keyed by platform id (a later platform with the same id replaces the
 * earlier one).
 */
public class OptAdPlatformConfig {
    private final SparseArray<AdPlatform> adPlatforms = new SparseArray<>();

    public void addAdPlatform(AdPlatform platform) {
        if (platform != null) {
            adPlatforms.put(platform.getAdPlatformId(), platform);
        }
    }

    public void removeAdPlatform(int platformId) {
        adPlatforms.remove(platformId);
    }

    public SparseArray<AdPlatform> getAdPlatforms() {
        return adPlatforms;
    }

    public static class Builder {
        private final OptAdPlatformConfig config = new OptAdPlatformConfig();

        public Builder addAdPlatform(AdPlatform platform) {
            config.addAdPlatform(platform);
            return this;
        }

        public OptAdPlatformConfig build() {
            return config;
        }
    }
}

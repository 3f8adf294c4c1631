// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    protected final Map<Class<?>, Bundle> extras;
    protected final String contentUrl;

    protected AdRequest(Builder builder) {
        extras = builder.extras;
        contentUrl = builder.contentUrl;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        final Map<Class<?>, Bundle> extras = new HashMap<>();
        String contentUrl;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.put(adapterClass, bundle);
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}

// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /** Loads; once loaded its impression is logged when on screen, and a tap on it is a click. */
    public void loadAd(AdViewLoadConfig config) {
        StubLoad.load(this, new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                config.listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                config.listener.onAdLoaded(ad);
                StubLoad.track(AdView.this, ad, config.listener, AdView.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public void destroy() {
    }

    public static class AdViewLoadConfig {
        final AdListener listener;
        final String bid;

        AdViewLoadConfig(AdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener, bid);
        }
    }
}

// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private boolean registered;
    private NativeAdListener listener;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        StubLoad.load(this, config.listener);
    }

    public String getAdvertiserName() {
        return "Test advertiser";
    }

    public String getAdBodyText() {
        return "Test body";
    }

    public String getAdSocialContext() {
        return "Test social context";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /** The registered view logs the impression once on screen; taps on the clickable views are clicks. */
    protected void register(View view, View... clickables) {
        registered = true;
        StubLoad.track(view, this, listener, clickables);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void unregisterView() {
        registered = false;
    }

    @Override
    public void destroy() {
        registered = false;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}

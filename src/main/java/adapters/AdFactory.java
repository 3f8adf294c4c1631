/*
 * Builds one ad adapter per format the platform requests, handing each the listener it was given
 * so that adapter reports its events back through it. Nothing is prepared in init, and no config
 * class is supplied; the adapters fetch their context from ads.sdk.AdConfig2 at load time.
 */
package adapters;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import app.bid.BidFailReason;

import platform.AdAdapterConfig;
import show.AdPlatformFactory;

import ads.platform.AdEventListener;
import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;
import ads.platform.RewardedAdapter;
import ads.platform.SplashAdapter;

/**
 * Hands out one adapter per ad format: app-open in the RewardedAdapter slot, rewarded in the
 * SplashAdapter slot. Rewarded-interstitial (the AppOpenAdapter slot) and config class, plus all
 * three bid notices, return null, so callers must handle null.
 */
public class AdFactory extends AdPlatformFactory {
    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        return null;
    }

    @Override
    public void init(Application context) {

    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener) {
        return new NativeAdProvider(listener);
    }

    /**
     * The return type is written fully qualified because this package's own BannerAdapter has the
     * same simple name. The interstitial and app-open return types below are qualified for the
     * same reason.
     */
    @Override
    public ads.platform.BannerAdapter<?> createBannerAdapter(AdEventListener l) {
        return new BannerAdapter(l);
    }

    @Override
    public ads.platform.InterstitialAdapter<?> createInterstitialAdapter(AdEventListener l) {
        return new InterstitialAdapter(l);
    }

    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener l) {
        return new AppOpenAdapter(l);
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener l) {
        return new RewardedAdProvider(l);
    }

    @Override
    public ads.platform.AppOpenAdapter<?> createAppOpenAdapter(AdEventListener l) {
        return null;
    }

    @Override
    public String buildWinUrl(String source, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    @Override
    public String buildLossUrl(String source, OptAdInfoInner adInfo, double ecpm, BidFailReason reason) {
        return null;
    }

    @Override
    public String buildBillingUrl(String source, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

}

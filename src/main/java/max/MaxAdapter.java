/*
 * Fills the shared factory contract for this network. Only the splash and native slots produce
 * adapters. Every other format slot and the config class return null, init does nothing, and the
 * bid notice builders ignore their template.
 */
package max;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.max.MaxNativeAdapter;
import ads.max.MaxRewardedAdapter;
import ads.platform.AdEventListener;
import ads.platform.AdEventListenerExtended;
import ads.platform.AppOpenAdapter;
import ads.platform.BannerAdapter;
import ads.platform.InterstitialAdapter;
import ads.platform.NativeAdapter;
import ads.platform.RewardedAdapter;
import ads.platform.SplashAdapter;
import app.bid.BidFailReason;
import platform.AdAdapterConfig;
import show.AdPlatformFactory;

/**
 * AppLovin MAX (platform 20)'s factory: its format adapters in the slots of their ads.platform bases. It fills no bid
 * notice URLs (null: nothing is sent).
 */
public class MaxAdapter extends AdPlatformFactory {

    @Override
    public void init(Application application) {
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        // With no config class there is no AdAdapterConfig for init to start, unlike Mintegral's
        // factory.
        return null;
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener listener) {
        // Null here means this network offers no adapter for the format.
        return null;
    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener listener) {
        return null;
    }

    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener listener) {
        return null;
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener listener) {
        // The splash slot is given the rewarded adapter class, built with the plain listener.
        return new MaxRewardedAdapter(listener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener listener) {
        return null;
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener) {
        // Native is the only slot that takes the extended listener, as the base's signature
        // requires.
        return new MaxNativeAdapter(listener);
    }

    @Override
    public String buildWinUrl(String template, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }

    @Override
    public String buildLossUrl(String template, OptAdInfoInner adInfo, double ecpm, BidFailReason reason) {
        return null;
    }

    @Override
    public String buildBillingUrl(String template, OptAdInfoInner adInfo, double ecpm) {
        return null;
    }
}

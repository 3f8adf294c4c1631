/*
 * Each create method returns TopOn's adapter for that format, built around the listener it is
 * given. The rewarded and app-open slots return null, so TopOn supplies neither format. init does
 * no setup, and no configuration class is named.
 */
package ads.topon;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;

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
 * TopOn (platform 26)'s factory: its format adapters in the slots of their ads.platform bases. It fills no bid
 * notice URLs (null: nothing is sent).
 */
public class ToponAdAdapter extends AdPlatformFactory {

    @Override
    public void init(Application application) {
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        // Returns null, so no AdAdapterConfig subclass is given for this platform.
        return null;
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener listener) {
        return new ToponBannerAdapter(listener);
    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener listener) {
        return new ToponInterstitialAdapter(listener);
    }

    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener listener) {
        return null;
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener listener) {
        // The splash slot gets TopOnRewardVideoAdapter, so splash requests for this platform run
        // through that class.
        return new TopOnRewardVideoAdapter(listener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener listener) {
        return null;
    }

    /**
     * Native is the one slot that receives the extended listener type.
     */
    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener) {
        return new NativeLoader(listener);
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

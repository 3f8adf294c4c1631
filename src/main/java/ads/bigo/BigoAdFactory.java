/*
 * Supplies Bigo adapters to the shared ad platform layer. Each create method wraps the caller's
 * listener in a new adapter. App-open creation, init, the win, loss and billing URL builders and
 * the config class all return null or do nothing. Win and loss notices for this platform are
 * instead sent from the adapters' own BidOutcomeListener callbacks.
 */
package ads.bigo;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import platform.AdAdapterConfig;
import show.AdPlatformFactory;

import ads.platform.AdEventListener;
import ads.platform.AdEventListenerExtended;
import ads.platform.AppOpenAdapter;
import ads.platform.BannerAdapter;
import ads.platform.InterstitialAdapter;
import ads.platform.NativeAdapter;
import ads.platform.RewardedAdapter;
import ads.platform.SplashAdapter;

import app.bid.BidFailReason;

public class BigoAdFactory extends AdPlatformFactory {
    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener adEventListener) {
        return new BigoSplashAdapter(adEventListener);
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener adEventListener) {
        return new BigoBannerAdapter(adEventListener);
    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener adEventListener) {
        return new BigoInterstitialAdapter(adEventListener);
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended adEventListener) {
        return new BigoNativeAdapter(adEventListener);
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener adEventListener) {
        return new BigoRewardAdapter(adEventListener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener adEventListener) {
        return null;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public String buildWinUrl(String unitId, OptAdInfoInner optAdInfo, double winEcpm) {
        return null;
    }

    @Override
    public String buildLossUrl(String unitId, OptAdInfoInner optAdInfo, double winEcpm, BidFailReason optBidFailReason) {
        return null;
    }

    @Override
    public String buildBillingUrl(String unitId, OptAdInfoInner optAdInfo, double winEcpm) {
        return null;
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        return null;
    }

}

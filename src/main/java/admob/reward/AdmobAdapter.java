/*
 * Supplies AdMob adapters to the platform factory: each create method wraps the given listener in
 * a new adapter object, so every call yields a fresh instance and nothing is shared between them.
 * Initialization does nothing here, and the bidding URL builders and the config class all return
 * null.
 */
package admob.reward;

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

public class AdmobAdapter extends AdPlatformFactory{

    @Override
    public void init(Application base) {

    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener iAdEventListener) {
        return new AdmobInterstitialAdapter(iAdEventListener);
    }

    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener iAdEventListener) {
        // Rewarded requests are served by AdmobAppOpenAd, a RewardedAdapter that loads through the
        // AppOpenAd API.
        return new AdmobAppOpenAd(iAdEventListener);
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener iAdEventListener) {
        return new AdmobBannerAdapter(iAdEventListener);
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended iAdEventListener) {
        return new AdmobNativeAd(iAdEventListener);
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener splashAdEventListener) {
        // Splash requests get an AdmobRewardedAd built with the splash listener.
        return new AdmobRewardedAd(splashAdEventListener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener iAdEventListener) {
        // App-open requests get an AdmobRewardedInterstitialAd.
        return new AdmobRewardedInterstitialAd(iAdEventListener);
    }

    @Override
    public String buildWinUrl(String bidId, OptAdInfoInner nativeAdListBean, double floor) {
        // Returning null gives no win URL, and the billing and loss builders below do the same.
        return null;
    }

    @Override
    public String buildBillingUrl(String bidId, OptAdInfoInner nativeAdListBean, double floor) {
        return null;
    }

    @Override
    public String buildLossUrl(String bidId, OptAdInfoInner nativeAdListBean, double price, BidFailReason reason) {
        return null;
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        // No config class is supplied.
        return null;
    }

}

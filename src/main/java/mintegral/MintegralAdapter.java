package mintegral;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.mintegral.InterstitialVideoAdapter;
import ads.mintegral.MintegralBannerAd;
import ads.mintegral.MintegralBidAd;
import ads.mintegral.MintegralInterstitialAd;
import ads.mintegral.MintegralNativeAd;
import ads.mintegral.RewardVideoAdapter;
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
 * Mintegral (platform 14)'s factory: its format adapters in the slots of their ads.platform bases. It fills no bid
 * notice URLs (null: nothing is sent).
 */
public class MintegralAdapter extends AdPlatformFactory {

    @Override
    public void init(Application application) {
        AdAdapterConfig config = getAdapterConfig();
        if (config != null) {
            config.init(application);
        }
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        return MintegralBidAd.class;
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener listener) {
        return new MintegralBannerAd(listener);
    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener listener) {
        return new MintegralInterstitialAd(listener);
    }

    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener listener) {
        return null;
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener listener) {
        return new RewardVideoAdapter(listener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener listener) {
        return new InterstitialVideoAdapter(listener);
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener) {
        return new MintegralNativeAd(listener);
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

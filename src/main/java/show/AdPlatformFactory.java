package show;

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

/**
 * A network's factory (an AdPlatform's show adapter class, found through
 * factory.AdPlatformLookup): it starts the network's SDK side, builds its format adapters and
 * fills its bid notice URLs. The format slots follow the ads.platform base types: SplashAdapter
 * holds rewarded ads, RewardedAdapter app-open/splash ads, AppOpenAdapter rewarded interstitials.
 */
public abstract class AdPlatformFactory {
    private AdAdapterConfig adapterConfig;

    /** Called once when the platform is registered (AdPlatformRegistry). */
    public abstract void init(Application application);

    /** The network's bidder/SDK config class, or null when it has none. */
    public abstract Class<? extends AdAdapterConfig> getConfigClass();

    /** One instance of getConfigClass() per factory; null when there is none or it can't be made. */
    public synchronized AdAdapterConfig getAdapterConfig() {
        if (adapterConfig == null) {
            Class<? extends AdAdapterConfig> configClass = getConfigClass();
            if (configClass != null) {
                try {
                    adapterConfig = configClass.newInstance();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return adapterConfig;
    }

    public abstract BannerAdapter<?> createBannerAdapter(AdEventListener listener);

    public abstract InterstitialAdapter<?> createInterstitialAdapter(AdEventListener listener);

    public abstract RewardedAdapter<?> createRewardedAdapter(AdEventListener listener);

    public abstract SplashAdapter<?> createSplashAdapter(AdEventListener listener);

    public abstract AppOpenAdapter<?> createAppOpenAdapter(AdEventListener listener);

    public abstract NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener);

    /** The win notice URL with the network's macros filled, or null when it sends none. */
    public abstract String buildWinUrl(String template, OptAdInfoInner adInfo, double ecpm);

    /** The loss notice URL with the network's macros filled, or null when it sends none. */
    public abstract String buildLossUrl(String template, OptAdInfoInner adInfo, double ecpm, BidFailReason reason);

    /** The billing notice URL with the network's macros filled, or null when it sends none. */
    public abstract String buildBillingUrl(String template, OptAdInfoInner adInfo, double ecpm);
}

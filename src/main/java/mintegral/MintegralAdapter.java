/*
 * Supplies Mintegral's format adapters and bidding side to the shared factory. init starts the
 * base's adapter config when one exists. Every slot except rewarded gets an adapter. Win, loss and
 * billing notices all go through fillMacros, which swaps the price and loss-code placeholders in
 * the template.
 */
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
 * Mintegral (platform 14)'s factory: its format adapters in the slots of their ads.platform bases, and the macros of
 * its bid notice URLs (as Pangle's and Meta's).
 */
public class MintegralAdapter extends AdPlatformFactory {

    @Override
    public void init(Application application) {
        // getAdapterConfig comes from the base; when it returns null, init starts nothing.
        AdAdapterConfig config = getAdapterConfig();
        if (config != null) {
            config.init(application);
        }
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        // The class the base is given as this network's AdAdapterConfig.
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
        // Rewarded is the one format slot left null here.
        return null;
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener listener) {
        // The splash slot uses the reward video adapter.
        return new RewardVideoAdapter(listener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener listener) {
        // The app-open slot uses the interstitial video adapter.
        return new InterstitialVideoAdapter(listener);
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener) {
        return new MintegralNativeAd(listener);
    }

    @Override
    public String buildWinUrl(String template, OptAdInfoInner adInfo, double ecpm) {
        // Win notices send loss code 0, as billing notices do.
        return fillMacros(template, ecpm, 0);
    }

    /** Loss code 102 when outbid, 9 when the ad failed to load, 2 for any other reason. */
    @Override
    public String buildLossUrl(String template, OptAdInfoInner adInfo, double ecpm, BidFailReason reason) {
        // E.g. LOST_TO_HIGHER_BIDDER with ecpm 1.5 turns ${AUCTION_LOSS} into "102" and both price
        // macros into "1.5"; a null reason falls through to 2.
        return fillMacros(template, ecpm, reason == BidFailReason.LOST_TO_HIGHER_BIDDER ? 102 : reason == BidFailReason.AD_LOAD_FAIL ? 9 : 2);
    }

    @Override
    public String buildBillingUrl(String template, OptAdInfoInner adInfo, double ecpm) {
        return fillMacros(template, ecpm, 0);
    }

    /** Both price macros get the price; a null template gives null. */
    private static String fillMacros(String template, double ecpm, int loss) {
        if (template == null) {
            return null;
        }
        // replace swaps every occurrence of each macro, and a template without a macro passes
        // through unchanged. Double.toString writes 1.5 as "1.5", but values below 0.001 come out
        // in E notation, e.g. "1.0E-4".
        return template.replace("${AUCTION_PRICE}", Double.toString(ecpm)).replace("${MIN_BID_TO_WIN}", Double.toString(ecpm))
                .replace("${AUCTION_LOSS}", Integer.toString(loss));
    }
}

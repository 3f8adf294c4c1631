/*
 * Supplies Meta adapters to the platform factory and fills auction macros in bid notice templates.
 * The win, loss and billing builders share one replace chain: the price and minimum-bid macros
 * both get the final price, and the loss macro gets a reason code only in the loss notice,
 * otherwise 0. Banner, interstitial, native and splash requests get Meta adapters, while the
 * rewarded and app-open slots get null. MetaBidder is the configuration type, and init hands the
 * application to the configuration the base factory holds.
 */
package meta.ads;

import android.app.Application;

import app.bid.BidFailReason;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import ads.platform.AdEventListener;
import ads.platform.AdEventListenerExtended;
import ads.platform.AppOpenAdapter;
import ads.platform.BannerAdapter;
import ads.platform.InterstitialAdapter;
import ads.platform.NativeAdapter;
import ads.platform.RewardedAdapter;
import ads.platform.SplashAdapter;

import platform.AdAdapterConfig;
import show.AdPlatformFactory;

/**
 * Factory for the Meta adapters and for the macro text in bid notices. App-open (the
 * RewardedAdapter slot) and rewarded-interstitial (the AppOpenAdapter slot) requests get null.
 */
public class MetaAdapter extends AdPlatformFactory {

    @Override
    public String buildWinUrl(String price, OptAdInfoInner optAdInfoInner, double finalPrice) {
        // A null template gives a null notice instead of failing in replace.
        if (price == null) {
            return null;
        }
        // Every occurrence of each macro is replaced, and text without a macro is left as is.
        // Example: "p=${AUCTION_PRICE}&l=${AUCTION_LOSS}" with finalPrice 1.5 becomes "p=1.5&l=0",
        // and a price of 2 is written as "2.0" by Double.toString.
        return price.replace(
                "${AUCTION_PRICE}", Double.toString(finalPrice)
        ).replace(
                "${MIN_BID_TO_WIN}", Double.toString(finalPrice)
        ).replace(
                "${AUCTION_LOSS}", Integer.toString(0)
        );
    }

    @Override
    public String buildLossUrl(String price, OptAdInfoInner optAdInfoInner, double finalPrice, BidFailReason bidFailReason) {
        if (price == null) {
            return null;
        }
        // Loss code: LOST_TO_HIGHER_BIDDER gives 102, AD_LOAD_FAIL gives 9, and any other reason,
        // null included, gives 2.
        return price.replace(
                "${AUCTION_PRICE}", Double.toString(finalPrice)
        ).replace(
                "${MIN_BID_TO_WIN}", Double.toString(finalPrice)
        ).replace(
                "${AUCTION_LOSS}", Integer.toString(bidFailReason == BidFailReason.LOST_TO_HIGHER_BIDDER ? 102 : ( bidFailReason == BidFailReason.AD_LOAD_FAIL ? 9 : 2 ))
        );
    }

    @Override
    public String buildBillingUrl(String price, OptAdInfoInner optAdInfoInner, double finalPrice) {
        if (price == null) {
            return null;
        }
        // Billing uses the same substitution as the win notice, with 0 in the loss macro.
        return price.replace(
                "${AUCTION_PRICE}", Double.toString(finalPrice)
        ).replace(
                "${MIN_BID_TO_WIN}", Double.toString(finalPrice)
        ).replace(
                "${AUCTION_LOSS}", Integer.toString(0)
        );
    }

    /**
     * This factory builds no app-open adapter.
     */
    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener resultListener) {
        return null;
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener resultListener) {
        return new MetaBannerAd(resultListener);
    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener resultListener) {
        return new MetaInterstitialAd(resultListener);
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended resultListener) {
        return new MetaNativeAd(resultListener);
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener resultListener) {
        // The splash slot is served by MetaRewardAd.
        return new MetaRewardAd(resultListener);
    }

    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener resultListener) {
        // No adapter is offered for this slot.
        return null;
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        return MetaBidder.class;
    }

    @Override
    public void init(Application context) {
        // When the configuration is a MetaBidder, this init does nothing.
        getAdapterConfig().init(context);
    }
}

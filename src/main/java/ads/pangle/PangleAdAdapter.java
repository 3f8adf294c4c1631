/*
 * Builds the Pangle ad adapters for each ad format and fills the auction win, loss and billing URL
 * templates with the winning eCPM. Each create method wraps the given listener in a new adapter,
 * except createAppOpenAdapter, which returns null. The three URL builders share one substitution
 * of ${AUCTION_PRICE}, ${MIN_BID_TO_WIN} and ${AUCTION_LOSS}, and only the loss builder derives a
 * nonzero loss code from the reason. init hands the Application to the config object returned by
 * getAdapterConfig().
 */
package ads.pangle;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import app.bid.BidFailReason;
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

public class PangleAdAdapter extends AdPlatformFactory {

    /**
     * Returns null, so callers must cope with getting no app-open adapter from this factory.
     */
    @Override
    public AppOpenAdapter<?> createAppOpenAdapter(AdEventListener listener) {
        return null;
    }

    @Override
    public BannerAdapter<?> createBannerAdapter(AdEventListener listener) {
        return new PangleBannerAdapter(listener);
    }

    @Override
    public InterstitialAdapter<?> createInterstitialAdapter(AdEventListener listener) {
        return new PangleInterstitialAdapter(listener);
    }

    @Override
    public NativeAdapter<?> createNativeAdapter(AdEventListenerExtended listener) {
        return new PangleNativeAdapter(listener);
    }

    @Override
    public RewardedAdapter<?> createRewardedAdapter(AdEventListener listener) {
        return new PangleAppOpenAdapter(listener);
    }

    @Override
    public SplashAdapter<?> createSplashAdapter(AdEventListener listener) {
        return new PangleRewardedAdapter(listener);
    }

    /**
     * A null template yields null. Otherwise every occurrence of each placeholder is replaced:
     * winnerEcpm 2.5 turns ${AUCTION_PRICE} and ${MIN_BID_TO_WIN} into 2.5 and ${AUCTION_LOSS}
     * into 0. Double.toString gives scientific form for small values, such as 1.0E-4.
     */
    @Override
    public String buildWinUrl(String template, OptAdInfoInner adInfo, double winnerEcpm) {
        if (template == null) {
            return null;
        }
        template = template.replace("${AUCTION_PRICE}", Double.toString(winnerEcpm));
        template = template.replace("${MIN_BID_TO_WIN}", Double.toString(winnerEcpm));
        template = template.replace("${AUCTION_LOSS}", Integer.toString(0));
        return template;
    }

    @Override
    public String buildLossUrl(String template, OptAdInfoInner adInfo, double winnerEcpm, BidFailReason reason) {
        if (template == null) {
            return null;
        }
        // Loss code by reason: LOST_TO_HIGHER_BIDDER gives 102, AD_LOAD_FAIL gives 9, and any
        // other reason, null included, gives 2. For example, reason AD_LOAD_FAIL with eCPM 1.2
        // turns loss=${AUCTION_LOSS}&p=${AUCTION_PRICE} into loss=9&p=1.2.
        int auctionLoss;
        if (reason == BidFailReason.LOST_TO_HIGHER_BIDDER) {
            auctionLoss = 102;
        } else if (reason == BidFailReason.AD_LOAD_FAIL) {
            auctionLoss = 9;
        } else {
            auctionLoss = 2;
        }
        template = template.replace("${AUCTION_PRICE}", Double.toString(winnerEcpm));
        template = template.replace("${MIN_BID_TO_WIN}", Double.toString(winnerEcpm));
        template = template.replace("${AUCTION_LOSS}", Integer.toString(auctionLoss));
        return template;
    }

    /**
     * Same substitution as buildWinUrl, with the loss placeholder also set to 0.
     */
    @Override
    public String buildBillingUrl(String template, OptAdInfoInner adInfo, double winnerEcpm) {
        if (template == null) {
            return null;
        }
        template = template.replace("${AUCTION_PRICE}", Double.toString(winnerEcpm));
        template = template.replace("${MIN_BID_TO_WIN}", Double.toString(winnerEcpm));
        template = template.replace("${AUCTION_LOSS}", Integer.toString(0));
        return template;
    }

    @Override
    public Class<? extends AdAdapterConfig> getConfigClass() {
        return PangleSdkAdapter.class;
    }

    /**
     * Delegates to the config object from getAdapterConfig(), passing the Application as its
     * Context.
     */
    @Override
    public void init(Application application) {
        getAdapterConfig().init(application);
    }
}

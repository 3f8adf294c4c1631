/*
 * Tests Pangle, network 6, through the shared helpers in NetworkAds. The first test reads the
 * bidder token of the started SDK. It then runs a rewarded ad through load, show, click and
 * dismiss, and waits for the impression's revenue, because no paid callback adds it. It ends with
 * a failed load on an empty unit. The second test loads two interstitials and fires the bid
 * listener on each. It checks the win price, the loss price and the loss reason that reach the PAG
 * SDK ad, as well as the loss notice URL from the factory.
 */
package ads.pangle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ads.NetworkAds;
import app.revenue.RevenueStore;
import app.bid.BidFailReason;
import callback.AdEventCallback;
import factory.AdPlatformLookup;

/** Pangle (6): its formats through PangleAdAdapter and the PAG SDK, its bidder token and bid notices. */
@RunWith(RobolectricTestRunner.class)
public class PangleAdTest {

    @Test
    public void rewardedLoadsShowsRewardsAndIsClickedThroughThePangleSdk() {
        // The token check needs the SDK started first, because the expected token is the started
        // SDK's.
        NetworkAds.start(6, "pangle-app");
        // The bidder gives the started SDK's token for server-side bids.
        assertEquals("pangle-bidding-token", AdPlatformLookup.getFactory(6).getAdapterConfig().getBuyerUid(RuntimeEnvironment.getApplication()));

        NetworkAds.Events events = new NetworkAds.Events();
        // Rewarded is ad type 4; the configured eCPM of 6.0 from adInfo is replaced by the load.
        ActualAdRewarded ad = NetworkAds.load(new ActualAdRewarded(6, "pangle-reward", events.as(AdEventCallback.class)),
                NetworkAds.adInfo(6, 4, "pangle-reward", 0));
        // The loaded ad's price is the instance's exact eCPM.
        assertEquals(1.0, ad.getAdInfoInner().getEcpm(), 0);
        // The SDK ad is taken before show so that the test can click and dismiss it afterwards.
        PAGRewardedAd sdkAd = ((PangleRewardedAdapter) ad.rewardedAd).rewardedAd;
        ad.show(Robolectric.buildActivity(Activity.class).setup().get(), events.as(OptAdShowListener.class));
        // Pangle sends no paid event: the impression counts the ad's price (1.0 per thousand) to the
        // user's revenue.
        NetworkAds.await(() -> RevenueStore.getRevenue(RuntimeEnvironment.getApplication()).doubleValue() == 0.001);
        // Click and dismiss come after the revenue wait, so the list below ends with the click and
        // close callbacks after the reward.
        sdkAd.click();
        sdkAd.dismiss();
        // This is an exact, ordered match: the load callbacks come first, then show and the reward
        // of 1, then the click and close pair.
        assertEquals(List.of("onEcpmReported", "onLoadPendingSuccess", "onAdShowSuccess", "onShowSuccess",
                "onAdRewarded", "onAdReward:1", "onAdClicked", "onClick", "onAdClose", "onClose"), events.calls);

        // A unit without fill fails the load with the SDK's code.
        NetworkAds.Events failed = new NetworkAds.Events();
        // An empty ad id gives an unfilled unit, and the failure carries the SDK's -1001 as the
        // fourth argument.
        NetworkAds.load(new ActualAdRewarded(6, "", failed.as(AdEventCallback.class)), NetworkAds.adInfo(6, 4, "", 0));
        assertEquals(List.of("onLoadFail:-1001"), failed.calls);
    }

    @Test
    public void theLoadedAdHearsItsWinAndLossWithPangleCodes() {
        NetworkAds.start(6, "pangle-app");
        // Both rivals use ad type 2, the same format as the Pangle interstitials below; the
        // runner-up is network 19 at 0.8 and the winner is network 11 at 2.5.
        OptAdInfoInner runnerUp = NetworkAds.adInfo(19, 2, "bigo-inter", 0);
        runnerUp.setEcpm(0.8);
        OptAdInfoInner winner = NetworkAds.adInfo(11, 2, "meta-inter", 0);
        winner.setEcpm(2.5);

        // The ad listed as the winner gets the runner-up's 0.8 as its win price.
        ActualAdInterstitial won = NetworkAds.load(new ActualAdInterstitial(6, "pangle-inter", null), NetworkAds.adInfo(6, 2, "pangle-inter", 0));
        won.getBidInfo().getListener().onWin(won.getAdInfoInner(), runnerUp);
        assertEquals(0.8, ((PangleInterstitialAdapter) won.interstitialAd).interstitialAd.getWinPrice(), 0);

        // A second load of the same ad id is used only for its listener and SDK ad; whether it
        // succeeded is not checked.
        ActualAdInterstitial lost = NetworkAds.load(new ActualAdInterstitial(6, "pangle-inter", null), NetworkAds.adInfo(6, 2, "pangle-inter", 0));
        PAGInterstitialAd sdkAd = ((PangleInterstitialAdapter) lost.interstitialAd).interstitialAd;
        // When losing to network 11 at 2.5, the loss price is that 2.5 and the reason reads
        // "102/fan".
        lost.getBidInfo().getListener().onLose(lost.getAdInfoInner(), winner, BidFailReason.LOST_TO_HIGHER_BIDDER);
        assertEquals(2.5, sdkAd.getLossPrice(), 0);
        assertEquals("102/fan", sdkAd.getLossReason());
        // With no winner, BID_WIN_NOT_SHOW gives "2/", with nothing after the slash.
        lost.getBidInfo().getListener().onLose(lost.getAdInfoInner(), null, BidFailReason.BID_WIN_NOT_SHOW);
        assertEquals("2/", sdkAd.getLossReason());
        // A server-side loss notice gets the winner's price and Pangle's reason code.
        assertEquals("n?p=2.5&l=102", AdPlatformLookup.getFactory(6).buildLossUrl("n?p=${AUCTION_PRICE}&l=${AUCTION_LOSS}",
                lost.getAdInfoInner(), 2.5, BidFailReason.LOST_TO_HIGHER_BIDDER));
    }
}

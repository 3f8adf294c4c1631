/*
 * Tests Bigo, network 19, through the shared helpers in NetworkAds. Those helpers reset the SDK
 * singletons, start the network and load an ad while an Events proxy records each callback in
 * order. The first test drives an app-open ad from load to show. The second reads the Bid object
 * of the loaded Bigo splash ad to check the prices and reason codes that the bid listener writes.
 * The third checks that the interstitial and rewarded adapters refuse to show when no ad is
 * loaded.
 */
package ads.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads.NetworkAds;
import app.bid.BidFailReason;
import callback.AdEventCallback;
import sg.bigo.ads.api.Bid;

/** Bigo (19): its formats through BigoAdFactory and the Bigo SDK, and the bid notices. */
@RunWith(RobolectricTestRunner.class)
public class BigoAdTest {

    @Test
    public void splashLoadsAndShowsThroughTheBigoSdkAsTheAppOpenAd() {
        NetworkAds.start(19, "bigo-app");
        NetworkAds.Events events = new NetworkAds.Events();
        // Ad type 5 with bid type 0 gives instance id "195", because adInfo joins the two numbers
        // as text.
        ActualAdAppOpen ad = NetworkAds.load(new ActualAdAppOpen(19, "bigo-splash", 5, events.as(AdEventCallback.class)),
                NetworkAds.adInfo(19, 5, "bigo-splash", 0));
        // No SDK page is on top, so there is nothing to force closed.
        assertFalse(ad.forceClose());
        // The show uses a fresh activity, and its callbacks are added after those recorded during
        // the load, so the list below checks the full order.
        ad.show(Robolectric.buildActivity(Activity.class).setup().get(), events.as(OptAdShowListener.class));
        assertEquals(List.of("onEcpmReported", "onLoadPendingSuccess", "onAdShowSuccess", "onShowSuccess"), events.calls);
        // The load replaced the configured eCPM of 6.0 that adInfo writes with 1.0.
        assertEquals(1.0, ad.getAdInfoInner().getEcpm(), 0);
    }

    @Test
    public void theLoadedAdsBidHearsItsWinAndLossWithBigoCodes() {
        NetworkAds.start(19, "bigo-app");
        ActualAdAppOpen ad = NetworkAds.load(new ActualAdAppOpen(19, "bigo-splash", 5, null), NetworkAds.adInfo(19, 5, "bigo-splash", 0));
        // The cast only holds if network 19 with type 5 built a BigoSplashAdapter, and the
        // returned Bid is the object that the listener writes to.
        Bid bid = ((BigoSplashAdapter) ad.appOpenAd).splashAd.getBid();
        OptAdInfoInner other = NetworkAds.adInfo(4, 5, "admob-open", 0);
        other.setEcpm(0.7);

        // On a win, the runner-up's price (0.7) becomes the win price.
        ad.getBidInfo().getListener().onWin(ad.getAdInfoInner(), other);
        assertEquals(0.7, bid.getWinPrice(), 0);
        other.setEcpm(3.0);
        // On a loss to a higher bidder, the winner's 3.0 becomes the loss price and the reason is
        // code 102.
        ad.getBidInfo().getListener().onLose(ad.getAdInfoInner(), other, BidFailReason.LOST_TO_HIGHER_BIDDER);
        assertEquals(3.0, bid.getLossPrice(), 0);
        assertEquals(102, bid.getLossReason());
        // With no winner, the loss price falls to 0.0 and TIMEOUT gives code 1.
        ad.getBidInfo().getListener().onLose(ad.getAdInfoInner(), null, BidFailReason.TIMEOUT);
        assertEquals(0.0, bid.getLossPrice(), 0);
        assertEquals(1, bid.getLossReason());
    }

    @Test
    public void interstitialAndRewardedShowWithoutALoadedAdReturnFalse() {
        // Both adapters are built with null and shown with null, and each returns false because
        // nothing was loaded.
        assertFalse(new BigoInterstitialAdapter(null).show(null));
        assertFalse(new BigoRewardAdapter(null).show(null));
    }
}

/*
 * Tests Mintegral, network 14, started with a two-part key joined by "#". The first test runs a
 * rewarded video through load, a refused second load of the same ad id, show, and a reload once
 * the first ad is done. The second test goes through the network's bidder. It reads the buyer uid,
 * loads a bid, passes the resulting BidInfo into the instance and then loads from it. It then
 * fires the win and loss listener and checks what the MBridge BidManager last received. It also
 * checks the win and billing notice URLs that the factory builds.
 */
package ads.mintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.mbridge.msdk.mbbid.out.BidManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ads.NetworkAds;
import app.bid.BidFailReason;
import app.bid.BidInfo;
import callback.AdEventCallback;
import factory.AdPlatformLookup;
import platform.AdAdapterConfig;
import platform.BidCallback;

/** Mintegral (14): its formats through MintegralAdapter and the MBridge SDK, the loaded-id rule and its bidder. */
@RunWith(RobolectricTestRunner.class)
public class MintegralAdTest {

    /**
     * The ad id comes from info, so the ad and its instance can't disagree; callers pass a fresh
     * Events so that each load's callbacks stay apart.
     */
    private static ActualAdRewarded load(NetworkAds.Events events, OptAdInfoInner info) {
        return NetworkAds.load(new ActualAdRewarded(14, info.getAdId(), events.as(AdEventCallback.class)), info);
    }

    @Test
    public void rewardVideoLoadsShowsAndRewardsThroughTheMintegralSdkOnceAtATime() {
        NetworkAds.start(14, "mintegral-app#mintegral-key");
        NetworkAds.Events events = new NetworkAds.Events();
        ActualAdRewarded ad = load(events, NetworkAds.adInfo(14, 4, "mtg-reward", 0));
        // This load recorded no onEcpmReported, unlike the Bigo, MAX and Pangle loads.
        assertTrue(ad.isLoadSuccess());

        // While its ad waits to be shown, the same ad id can't load again.
        NetworkAds.Events second = new NetworkAds.Events();
        // A new instance with the same "mtg-reward" id is enough to be refused with -2009; the
        // -2009 is the fourth argument of onLoadFail, as the Events proxy records it.
        load(second, NetworkAds.adInfo(14, 4, "mtg-reward", 0));
        assertEquals(List.of("onLoadFail:-2009"), second.calls);

        ad.show(Robolectric.buildActivity(Activity.class).setup().get(), events.as(OptAdShowListener.class));
        // The list holds the load callback and then the show, reward (amount 1) and close
        // callbacks; there is no click, because the test sends none.
        assertEquals(List.of("onLoadPendingSuccess", "onAdShowSuccess", "onShowSuccess", "onAdRewarded", "onAdReward:1",
                "onAdClose", "onClose"), events.calls);
        // After the close, the same ad id loads again.
        assertTrue(load(new NetworkAds.Events(), NetworkAds.adInfo(14, 4, "mtg-reward", 0)).isLoadSuccess());
    }

    @Test
    public void theBidderBidsTheAdLoadsFromItsTokenAndTheWinIsNoticed() {
        NetworkAds.start(14, "mintegral-app#mintegral-key");
        Context context = RuntimeEnvironment.getApplication();
        // The bidder is the adapter config of the factory registered for network 14 by start.
        AdAdapterConfig bidder = AdPlatformLookup.getFactory(14).getAdapterConfig();
        assertEquals("mintegral-buyer-uid", bidder.getBuyerUid(context));

        // Bid type 2 marks this instance for bidding, unlike the 0 used by the other loads.
        OptAdInfoInner info = NetworkAds.adInfo(14, 4, "mtg-bid", 2);
        // The anonymous callback can't assign a local, so the result goes into this holder.
        AtomicReference<BidInfo> bid = new AtomicReference<>();
        // If the bid fails, onFailure does nothing and the holder stays null, so the price check
        // below throws a NullPointerException.
        bidder.loadBid(context, "reward_4", info, new BidCallback() {
            @Override
            public void onSuccess(BidInfo bidInfo) {
                bid.set(bidInfo);
            }

            @Override
            public void onFailure(String error) {
            }
        });
        // The bid answer is delivered on the main looper, so it must be idled before the holder is
        // read.
        ShadowLooper.idleMainLooper();
        // The label is the bid token derived from the ad id; the load after setBidInfo uses it.
        assertEquals(1.0, bid.get().getPrice(), 0);
        assertEquals("mintegral-bid-token-mtg-bid", bid.get().getLabel());

        info.setBidInfo(bid.get());
        ActualAdRewarded ad = load(new NetworkAds.Events(), info);
        assertTrue(ad.isLoadSuccess());
        // The rewarded adapter's holder has a bid handler only when the load went through the bid.
        assertNotNull(((RewardVideoAdapter) ad.rewardedAd).holder.bidHandler);
        bid.get().getListener().onWin(info, null);
        // onWin with no runner-up still reports a win to BidManager.
        assertEquals(Boolean.TRUE, BidManager.lastAnswer().getWon());
        bid.get().getListener().onLose(info, null, BidFailReason.TIMEOUT);
        // For Mintegral, TIMEOUT maps to loss code 2, where Bigo uses 1.
        assertEquals(2, BidManager.lastAnswer().getLossCode().getCode());

        // A server-side bid's win and billing notices get the price and loss code 0 filled.
        String notice = "n?price=${AUCTION_PRICE}&min=${MIN_BID_TO_WIN}&loss=${AUCTION_LOSS}";
        // Each macro is filled in: the given price 1.5 goes into both AUCTION_PRICE and
        // MIN_BID_TO_WIN, and AUCTION_LOSS becomes 0.
        assertEquals("n?price=1.5&min=1.5&loss=0", AdPlatformLookup.getFactory(14).buildWinUrl(notice, info, 1.5));
        assertEquals("n?price=1.5&min=1.5&loss=0", AdPlatformLookup.getFactory(14).buildBillingUrl(notice, info, 1.5));
    }
}

package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.LongSparseArray;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optBean.net.AdPlacementData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.manager.AdManager;
import ads.core.AdConfigManager;
import app.bid.BidCallback;
import app.bid.BidFailReason;
import app.bid.BidInfo;
import app.bid.BidRouter;
import server.AdBidHandler;
import server.ReplacementServer;

/** Server-to-server bids against the bid server, with their notices; client-side bids beside them. */
public class BidTest extends AdTestBase {
    private AdBidHandler bidServer;

    @Override
    protected void registerHandlers() throws Exception {
        super.registerHandlers();
        bidServer = AdBidHandler.start();
    }

    private boolean noticed(String prefix) {
        return bidServer.notices.stream().anyMatch(n -> n.startsWith(prefix));
    }

    @Test
    public void theServerBidBeatsTheWaterfallAndHearsItsWinOnShow() throws Exception {
        OptInterstitial ad = new OptInterstitial("bid_9");
        Heard heard = new Heard();
        ad.loadAd(false, heard);
        // Two cached ads (cache_count 2), so AdMob's load can't keep the bid ad out of the cache;
        // the first load reports before the slower ones finish: wait for the cache to settle.
        await(() -> heard.has("loaded") && ad.isReady() != null && ad.isReady().getInstanceId() == 91);
        // Meta's bid (7.86 for an interstitial) outranks AdMob's 2.0; its twin with no unit fails
        // to load and hears its loss (Meta's code 9: load failed) or 102 (outbid).
        assertEquals(91, ad.isReady().getInstanceId());
        assertEquals(7.86, ad.isReady().getEcpm(), 1e-9);
        await(() -> noticed("loss&instance=92"));
        ActualAdInterstitial shown = (ActualAdInterstitial) AdManager.getInstance().getAvailableAd("bid_9").getAd();
        assertNotNull(ad.show(activity, "pos", heard));
        await(() -> noticed("win&instance=91&price=7.86&loss=0") && noticed("bill&instance=91&price=7.86"));
        assertTrue(shown.getAdInfoInner().getBidInfo().getLabel().startsWith("payload-91-"));
        assertFalse(noticed("loss&instance=91"));
    }

    @Test
    public void serverAndClientBidsArriveTogetherOnce() throws Exception {
        AdPlacementData.AdPlacementRule rule = AdConfigManager.getInstance().getPlacementRule(app, "bid_10");
        List<OptAdInfoInner> ads = new ArrayList<>(rule.getGroups().get(0).getAdList());
        List<LongSparseArray<BidInfo>> answers = new CopyOnWriteArrayList<>();
        BidRouter.loadBids(rule, ads, new BidCallback() {
            @Override
            public void onBids(LongSparseArray<BidInfo> bids) {
                answers.add(bids);
            }
        });
        await(() -> answers.size() == 1);
        Thread.sleep(200);
        assertEquals(1, answers.size());
        assertEquals(7.86, answers.get(0).get(101).getPrice(), 1e-9);
        assertEquals(1.0, answers.get(0).get(102).getPrice(), 1e-9);
        // Outbid by the client-side bid, the server bid is told the price to beat.
        OptAdInfoInner meta = ads.get(0), mintegral = ads.get(1);
        mintegral.setBidInfo(answers.get(0).get(102));
        answers.get(0).get(101).getListener().onLose(meta, mintegral, BidFailReason.LOST_TO_HIGHER_BIDDER);
        await(() -> noticed("loss&instance=101&price=1.0&loss=102"));
    }

    @Test
    public void clientBidsRunInEveryStrategyMode() throws Exception {
        // Each placement (WATERFALL, MIX, MIX_LITE) has one Mintegral instance of bid type 2: its bidder
        // is asked, and the ad loads at the bid's price (1.0) from the bid's token, not at its 0.5.
        for (String placement : new String[]{"c2s_12", "c2s_13", "c2s_14"}) {
            OptInterstitial ad = new OptInterstitial(placement);
            Heard heard = new Heard();
            ad.loadAd(false, heard);
            await(() -> heard.has("loaded") || heard.events.stream().anyMatch(e -> e.startsWith("failed")));
            assertEquals(placement + " " + heard.events, 1.0, ad.isReady().getEcpm(), 1e-9);
            assertTrue(AdManager.getInstance().getAvailableAd(placement).getAd().getAdInfoInner().getBidInfo().getLabel()
                    .startsWith("mintegral-bid-token-"));
        }
    }

    @Test
    public void bidsNeverLoadedLoseToTheCachedAd() throws Exception {
        // The bids (7.86 each) come back only once AdMob's 2.0 is cached: the cache is full, they never load.
        ReplacementServer.register(AdBidHandler.PATH, exchange -> {
            long deadline = System.currentTimeMillis() + 60_000;
            while (AdManager.getInstance().getAvailableAd("s2s_15") == null && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            bidServer.handle(exchange);
        });
        OptInterstitial ad = new OptInterstitial("s2s_15");
        Heard heard = new Heard();
        ad.loadAd(false, heard);
        await(() -> heard.has("loaded"));
        assertEquals(153, ad.isReady().getInstanceId());
        // Meta's and Mintegral's bids each hear they lost to the AdMob ad at 2.0.
        await(() -> noticed("loss&instance=151&price=2.0&loss=102") && noticed("loss&instance=152&price=2.0&loss=102"));
    }
}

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

/** J22: server-to-server bids against the bid server, with their notices; client-side bids beside them. */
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
        // The first load reports before the slower ones finish; wait for the cache to settle.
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
}

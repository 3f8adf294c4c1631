package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.ad.OptInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ad.cache.AdCacheManager;
import ad.cache.loader.AbstractAdLoader;
import ad.manager.AdManager;
import ads.cache.InterstitialCache;
import ads.helper.JsonHelper;
import ads.jalvator.adapter.OpenAdAdapter;
import app.ads.ActivityTracker;

/** The cache rules (eCPM order, sharing by ad id, expiry, removal by platform), the refusal of shows and the stop of auto-loads in the background. */
public class CacheRulesTest extends AdTestBase {

    @Test
    public void cacheRulesAndBackgroundRefusal() throws Exception {
        // Best eCPM first; an equal one goes after those already there.
        AdCacheManager<InterstitialCache> manager = new AdCacheManager<>();
        List<Double> order = new ArrayList<>();
        for (double ecpm : new double[]{3, 5, 3.0001, 4}) {
            OptAdInfoInner info = JsonHelper.getParser().fromJson("{\"instance_id\":" + (int) (ecpm * 10000) + ",\"ad_id\":\"u" + ecpm + "\"}", OptAdInfoInner.class);
            InterstitialCache cache = new InterstitialCache(app, 0, "s", "p", info, UUID.randomUUID(), null);
            cache.setCacheEcpm(ecpm);
            manager.cacheAd("p", cache);
        }
        manager.getOrCreateAdList("p").forEach(c -> order.add(c.getEcpm()));
        assertEquals(List.of(5.0, 4.0, 3.0001, 3.0), order);

        OptInterstitial ad = new OptInterstitial("interstitial_2");
        Heard first = new Heard();
        ad.loadAd(false, first);
        await(() -> first.has("loaded"));
        // interstitial_11 has the same AdMob unit: the loaded ad serves both placements.
        InterstitialCache cache = AdManager.getInstance().getAvailableAd("interstitial_2");
        assertSame(cache, AdManager.getInstance().getAvailableAd("interstitial_11"));
        // AdMob is turned off: its ads leave every cache.
        OptAdSdk.setAdStatus(4);
        assertNull(AdManager.getInstance().getAvailableAd("interstitial_11"));
        assertNull(ad.isReady());

        Heard reloaded = new Heard();
        ad.loadAd(false, reloaded);
        // The ad plug-in's app-open loader auto-loads beside it.
        Heard appOpen = new Heard();
        OpenAdAdapter.Companion.getLOADERS().load("splash_5", true, appOpen);
        await(() -> reloaded.has("loaded") && appOpen.has("loaded"));
        // In the background AdMob's ad is not shown, and stays cached; the SDK's loaders, the app-open
        // one with them, stop auto-loading.
        controller.pause().stop();
        assertTrue(!ActivityTracker.getInstance().isInForeground());
        assertFalse(((AbstractAdLoader<?, ?>) OpenAdAdapter.Companion.getLOADERS().getLoaders().get("splash_5")).started);
        assertNull(ad.show(activity, "pos", reloaded));
        assertEquals("showFailed:" + OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), reloaded.events.get(reloaded.events.size() - 1));
        assertNotNull(ad.isReady());
        // Once the ad outlives its expiry (3600 s) it is dropped.
        AdManager.getInstance().getAvailableAd("interstitial_2").getAd().lastLoadTime -= 3_601_000;
        assertNull(ad.isReady());
    }
}

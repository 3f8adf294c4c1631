/*
 * Checks platform 4 through the ActualAd classes. It covers a rewarded ad's full event sequence
 * and its close at the click limit, and how a floor price enters the request as the rusd extra and
 * feeds eCPM reports, the cache's last eCPM and the fill-rate store. It also shows unfloored
 * transparent full-screen ads parked in AdBase.pendingAd and shown from a page that
 * MediumActivityRouter or SmallActivityRouter picks. Each test starts the network again through
 * AdTestKit, and the interstitial helper binds, floors and loads an ad, then waits for its first
 * event.
 */
package admob.reward;

import static admob.reward.AdTestKit.await;
import static admob.reward.AdTestKit.inner;
import static admob.reward.AdTestKit.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.ActivityTracker;
import app.pages.router.MediumActivityRouter;
import app.pages.router.SmallActivityRouter;
import app.prefs.AdmobFillRateStore;
import base.AdBase;
import cache.AdCacheManager;

/** AdMob (platform 4): its formats through the SDK stand-in, the dynamic floor, and the page route of a full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {

    /**
     * Binds the ad to interstitial_2 with a server eCPM of 2.0, then sets floor as the floor cpm,
     * where 0 is the unfloored case. The transparent flag travels in the load extras under
     * arg_transparent_for_admob.
     */
    private static ActualAdInterstitial interstitial(String adId, double floor, AdTestKit.Events events, boolean transparent) throws Exception {
        ActualAdInterstitial ad = new ActualAdInterstitial(4, adId, events);
        ad.bindAdInfo(System.currentTimeMillis(), "interstitial_2", "interstitial", inner(4, adId, 2, 2.0, ""));
        ad.getAdInfoInner().setCpmValueForFloor(floor);
        Map<String, Object> extras = new HashMap<>();
        extras.put("arg_transparent_for_admob", transparent);
        ad.load(extras);
        // Waits only for the first event, so a failed load also returns, with its failure as the
        // single entry.
        await(() -> !events.seen.isEmpty());
        return ad;
    }

    @Test
    public void rewardedLoadsShowsPaysRewardsAndClosesAtTheClickLimit() throws Exception {
        // Click limit 1 means the first click on the ad's page ends it.
        AdTestKit.startNetwork(4, 1);
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication());
        AdTestKit.Events events = new AdTestKit.Events();
        ActualAdRewarded ad = new ActualAdRewarded(4, "admob-reward", events);
        ad.bindAdInfo(System.currentTimeMillis(), "reward_4", "reward", inner(4, "admob-reward", 4, 12.0, ""));
        ad.load(new HashMap<>());
        await(() -> events.seen.contains("loaded"));

        assertSame(ad, ad.show(AdTestKit.host(), events));
        // "ecpm 12.0" carries the instance's server eCPM and is recorded before "loaded";
        // "pingBack" falls between "shown" and "paid".
        assertEquals(Arrays.asList("ecpm 12.0", "loaded", "shown", "pingBack", "paid 1.0", "reward 1"), events.seen);

        // The SDK's page is up; the user's click reaches the limit of 1, so the page is closed.
        Intent page = nextStarted();
        // Building AdActivity from the launched intent brings up the SDK's page; clicking its
        // content's first child is the user's click.
        Activity adActivity = Robolectric.buildActivity(AdActivity.class, page).setup().get();
        ((android.view.ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // isFinishing shows the page closed itself once the click count reached the limit of 1.
        assertTrue(adActivity.isFinishing());
        // subList(6, ...) skips the six events already asserted.
        assertEquals(Arrays.asList("clicked", "closed"), events.seen.subList(6, events.seen.size()));
    }

    @Test
    public void theFloorGoesToTheRequestIsReportedWhenItBeatsTheKnownPriceAndFeedsTheFloorStore() throws Exception {
        AdTestKit.startNetwork(4, 0);
        Bundle extras = AdmobUtils.createAdRequestBuilder(RuntimeEnvironment.getApplication(), "250").build()
                .getNetworkExtrasBundle(AdMobAdapter.class);
        // The floor string goes into the AdMob adapter's extras bundle under rusd, and an empty
        // floor leaves the key out.
        assertEquals("250", extras.getString("rusd"));
        assertFalse(AdmobUtils.createAdRequestBuilder(RuntimeEnvironment.getApplication(), "").build()
                .getNetworkExtrasBundle(AdMobAdapter.class).containsKey("rusd"));

        // A floor of 2.5 over the server's 2.0, nothing known for the unit: the floor is its eCPM.
        AdTestKit.Events events = new AdTestKit.Events();
        ActualAdInterstitial ad = interstitial("admob-interstitial", 2.5, events, false);
        assertEquals(Arrays.asList("ecpm 2.5", "loaded"), events.seen);
        // The unit's fill-rate store now holds the floor: asked with 1.0, getMidPriceSeg answers
        // 2.5.
        assertEquals(2.5, AdmobFillRateStore.getFillRateInstance("admob-interstitial").getMidPriceSeg(1.0), 1e-9);

        // The paid price (1.0) lies in another price segment than the floor: the store takes it.
        ad.show(AdTestKit.host(), false, events);
        // After the show, the cache manager's last eCPM for the unit is the paid 1.0, not the 2.5
        // floor.
        assertEquals(1.0, AdCacheManager.getInstance().getLastEcpm("admob-interstitial"), 1e-9);

        // A known price of 3.0 beats the floor: no eCPM report.
        AdmobEcpmUtil.getInstance().calculateEcpm("admob-unit-b_4", 3.0);
        AdTestKit.Events second = new AdTestKit.Events();
        interstitial("admob-unit-b", 2.5, second, false);
        // The eCPM recorded is the known 3.0, the larger of it and the 2.5 floor.
        assertEquals(Arrays.asList("ecpm 3.0", "loaded"), second.seen);

        // A floored load that does not fill counts against the floor's segment.
        AdTestKit.Events failed = new AdTestKit.Events();
        interstitial("", 2.5, failed, false);
        assertEquals(Arrays.asList("loadFailed -1001/3"), failed.seen);
        // The empty unit's store now holds a price, and asked with 0.5 it gives 0.01.
        assertEquals(0.01, AdmobFillRateStore.getFillRateInstance("").getMidPriceSeg(0.5), 1e-9);
        assertTrue(AdmobFillRateStore.getFillRateInstance("").hasPrice());
    }

    @Test
    public void unflooredTransparentAdsAreShownByARoutedPage() throws Exception {
        AdTestKit.startNetwork(4, 0);
        Activity host = AdTestKit.host();
        AdTestKit.Events events = new AdTestKit.Events();
        // Floor 0 with transparent set takes the routed path instead of showing directly.
        ActualAdInterstitial ad = interstitial("admob-interstitial", 0, events, true);
        ad.show(host, false, events);

        // Parked for the page the router picks; nothing shown yet.
        Intent intent = nextStarted();
        // The launched page is the class the router maps this ad id to, and it is started without
        // an animation.
        assertEquals(MediumActivityRouter.getInstance().getActivityClass("admob-interstitial").getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        // The loaded InterstitialAd waits in the static AdBase.pendingAd for the page to take it.
        assertTrue(AdBase.pendingAd instanceof InterstitialAd);
        assertEquals(Arrays.asList("ecpm 2.0", "loaded"), events.seen);

        // The page takes the ad, shows it (the SDK's page opens) and goes.
        Class<? extends Activity> pageClass = MediumActivityRouter.getInstance().getActivityClass("admob-interstitial").asSubclass(Activity.class);
        // Building the routed page from its intent makes it take pendingAd, clear it, show the ad
        // and finish.
        Activity page = Robolectric.buildActivity(pageClass, intent).setup().get();
        assertNull(AdBase.pendingAd);
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("ecpm 2.0", "loaded", "shown", "pingBack", "paid 1.0"), events.seen);
        // The routed page's show launches AdActivity next.
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());

        // App-open ads go through the small pages; a floored load shows directly.
        AdTestKit.Events openEvents = new AdTestKit.Events();
        ActualAdAppOpen open = new ActualAdAppOpen(4, "admob-app-open", 1, openEvents);
        open.bindAdInfo(System.currentTimeMillis(), "splash_5", "splash", inner(4, "admob-app-open", 5, 6.0, ""));
        Map<String, Object> extras = new HashMap<>();
        extras.put("arg_transparent_for_admob", true);
        // The app-open ad loads with transparent set and no floor given, so its show routes to
        // SmallActivityRouter's page.
        open.load(extras);
        await(() -> openEvents.seen.contains("loaded"));
        open.show(host, openEvents);
        assertEquals(SmallActivityRouter.getInstance().getActivityClass("admob-app-open").getName(), nextStarted().getComponent().getClassName());
        // With a 2.5 floor, the transparent flag does not route the show, and AdActivity opens at
        // once.
        ActualAdInterstitial floored = interstitial("admob-floored", 2.5, new AdTestKit.Events(), true);
        floored.show(host, false, new AdTestKit.Events());
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Every page the routers hand out is declared, translucent and without an action bar.
        List<Class<?>> pages = new java.util.ArrayList<>(MediumActivityRouter.getInstance().activityClasses);
        pages.addAll(SmallActivityRouter.getInstance().activityClasses);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> cls : pages) {
            // Each page must resolve in the manifest, since getActivityInfo throws otherwise, and
            // must use Theme_Translucent_NoTitleBar. The class name serves as the failure message.
            assertEquals(cls.getName(), android.R.style.Theme_Translucent_NoTitleBar,
                    pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).getThemeResource());
        }
        // The two routers hand out 62 pages in all.
        assertEquals(62, pages.size());
    }
}

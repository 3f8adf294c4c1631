/*
 * Drives platform 28 end to end through the ActualAd classes under Robolectric. A rewarded ad
 * loads, shows, pays, rewards, is clicked and closes; an empty ad id fails to load; and an
 * app-open ad still reports its paid value after its adapter loads again. AdTestKit starts the
 * network, and its Events object records each callback in order for the assertions to compare
 * whole or by slice.
 */
package adapters;

import static admob.reward.AdTestKit.await;
import static admob.reward.AdTestKit.inner;
import static admob.reward.AdTestKit.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import admob.reward.AdTestKit;

/** A4G (platform 28): a rewarded ad through AdFactory and the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class A4gAdsTest {

    @Test
    public void rewardedLoadsShowsPaysRewardsAndCloses() throws Exception {
        // Passes click limit 0 for platform 28.
        AdTestKit.startNetwork(28, 0);
        AdTestKit.Events events = new AdTestKit.Events();
        ActualAdRewarded ad = new ActualAdRewarded(28, "a4g-reward", events);
        ad.bindAdInfo(System.currentTimeMillis(), "reward_4", "reward", inner(28, "a4g-reward", 4, 7.0, ""));
        ad.load(new HashMap<>());
        await(() -> events.seen.contains("loaded"));

        // The paid value arrives after the shown ad was let go of.
        assertSame(ad, ad.show(AdTestKit.host(), events));
        // No await follows show, so these four events are already recorded when it returns.
        assertEquals(Arrays.asList("loaded", "shown", "paid 1.0", "reward 1"), events.seen);

        // The shown ad's page is the next launched intent. Clicking its content's first child
        // gives the click, and the back press gives the close.
        Activity page = Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().get();
        ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        page.onBackPressed();
        // subList(4, ...) skips the four events asserted above.
        assertEquals(Arrays.asList("clicked", "closed"), events.seen.subList(4, events.seen.size()));

        // A unit the network does not fill.
        AdTestKit.Events failed = new AdTestKit.Events();
        // An empty ad id is the unit that does not fill; the failure's code pair is checked as it
        // was recorded.
        ActualAdRewarded empty = new ActualAdRewarded(28, "", failed);
        empty.bindAdInfo(System.currentTimeMillis(), "reward_4", "reward", inner(28, "", 4, 7.0, ""));
        empty.load(new HashMap<>());
        await(() -> !failed.seen.isEmpty());
        assertEquals(Arrays.asList("loadFailed -1001/3"), failed.seen);

        // An app-open ad's paid value arrives after the adapter let go of it.
        AdTestKit.Events opened = new AdTestKit.Events();
        ActualAdAppOpen open = new ActualAdAppOpen(28, "a4g-open", 1, opened);
        open.bindAdInfo(System.currentTimeMillis(), "splash_5", "splash", inner(28, "a4g-open", 5, 6.0, ""));
        open.load(new HashMap<>());
        await(() -> opened.seen.contains("loaded"));
        // Reads the fields directly: the ActualAdAppOpen holds an AppOpenAdapter, which holds the
        // loaded AppOpenAd.
        AppOpenAdapter adapter = (AppOpenAdapter) open.appOpenAd;
        AppOpenAd held = adapter.appOpenAd;
        // Loading again makes the adapter let go of held before held is shown, so the paid event
        // must still reach opened.
        adapter.load();
        held.show(AdTestKit.host());
        // The recorded list is the failure message, showing which events came instead.
        assertTrue(opened.seen.toString(), opened.seen.contains("paid 1.0"));
    }
}

/*
 * Loads a Meta native banner through an ActualAdBanner and then shows it in a container on a host
 * activity. It checks the rendered title and call-to-action text, then clicks the banner. The
 * Events object records each callback, and the test waits on those records and finally checks
 * their order.
 */
package meta.ads;

import static admob.reward.AdTestKit.await;
import static admob.reward.AdTestKit.inner;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvator.ads.adapter.facebook.R;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import admob.reward.AdTestKit;

/** Meta (platform 11): a native banner (banner style 110101) through MetaAdapter and the Audience Network stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MetaAdsTest {

    @Test
    public void nativeBannerLoadsRendersItsLayoutAndReportsItsImpressionAndClick() throws Exception {
        AdTestKit.startNetwork(11, 0);
        AdTestKit.Events events = new AdTestKit.Events();
        // Platform 11 and the unit id here must agree with the ones given to inner below.
        ActualAdBanner ad = new ActualAdBanner(11, "meta-banner", 1001, events);
        // The extra JSON fragment sets the ad style, which selects the native banner layout.
        ad.bindAdInfo(System.currentTimeMillis(), "banner_1", "banner", inner(11, "meta-banner", 1, 2.5, ",\"ad_style\":110101"));
        ad.load(new HashMap<>());
        await(() -> events.seen.contains("loaded"));

        Activity host = AdTestKit.host();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        ad.showBanner(container, 0xFFFFFFFF, events);
        await(() -> events.seen.contains("shown"));
        // The view ids come from the Facebook adapter's resources, so the layout shown is the
        // adapter's own.
        TextView title = container.findViewById(R.id.native_ad_title);
        assertEquals("Test advertiser", title.getText().toString());
        assertEquals("Install", ((TextView) container.findViewById(R.id.native_ad_call_to_action)).getText().toString());

        // Clicking the container's first child is what the adapter reports as a click.
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("loaded", "shown", "clicked"), events.seen);
    }
}

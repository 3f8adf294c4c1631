package ads.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads.NetworkAds;
import callback.AdEventCallback;

/** TopOn (26): its formats through ToponAdAdapter and the AnyThink SDK, and the loaded-id rule. */
@RunWith(RobolectricTestRunner.class)
public class ToponAdTest {

    private static ActualAdInterstitial load(NetworkAds.Events events) {
        return NetworkAds.load(new ActualAdInterstitial(26, "topon-inter", events.as(AdEventCallback.class)),
                NetworkAds.adInfo(26, 2, "topon-inter", 0));
    }

    @Test
    public void interstitialLoadsShowsAndIsClickedThroughTheTopOnSdkOnceAtATime() {
        NetworkAds.start(26, "topon-app#topon-key");
        NetworkAds.Events events = new NetworkAds.Events();
        ActualAdInterstitial ad = load(events);
        // The loaded ad's price is the instance's eCPM; TopOn's AdMob price (none: 0) goes to the
        // loaders' floor.
        assertEquals(1.0, ad.getAdInfoInner().getEcpm(), 0);
        assertEquals(List.of("onEcpm:0.0", "onEcpmReported", "onLoadPendingSuccess"), events.calls);

        // While its ad waits to be shown, the same ad id can't load again.
        NetworkAds.Events second = new NetworkAds.Events();
        load(second);
        assertTrue(second.calls.toString(), second.calls.contains("onLoadFail:-2009"));

        ATInterstitial sdkAd = ((ToponInterstitialAdapter) ad.interstitialAd).interstitial;
        events.calls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(activity, true, events.as(OptAdShowListener.class));
        sdkAd.click();
        sdkAd.close();
        assertEquals(List.of("onAdShowSuccess", "onShowSuccess", "onAdClicked", "onClick", "onAdClose", "onClose"), events.calls);

        // Shown, it frees the ad id.
        ActualAdInterstitial next = load(new NetworkAds.Events());
        assertTrue(next.isLoadSuccess());
        // Once the placement's SDK ad is shown elsewhere, the loaded ad counts as expired.
        assertFalse(next.isExpired());
        new ATInterstitial(activity, "topon-inter").show(activity);
        assertTrue(next.isExpired());
    }
}

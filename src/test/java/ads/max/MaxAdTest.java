package ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.evrorex.diet.R;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ads.NetworkAds;
import app.revenue.RevenueStore;
import callback.AdEventCallback;

/** AppLovin MAX (20): its formats through MaxAdapter and the MAX SDK, and the loaded-id rule. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdTest {

    private static ActualAdRewarded load(NetworkAds.Events events) {
        return NetworkAds.load(new ActualAdRewarded(20, "max-reward", events.as(AdEventCallback.class)),
                NetworkAds.adInfo(20, 4, "max-reward", 0));
    }

    @Test
    public void rewardedLoadsShowsPaysAndRewardsThroughTheMaxSdkOnceAtATime() throws Exception {
        NetworkAds.start(20, "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MAX loads full-screen ads against the activity the app hands the SDK.
        OptAdSdk.setBaseActivity(activity);
        NetworkAds.Events events = new NetworkAds.Events();
        ActualAdRewarded ad = load(events);
        // The ad's revenue per impression, per thousand, is the instance's eCPM.
        assertEquals(1.0, ad.getAdInfoInner().getEcpm(), 1e-9);

        // While its ad waits to be shown, the same ad id can't load again.
        NetworkAds.Events second = new NetworkAds.Events();
        load(second);
        assertEquals(List.of("onLoadFail:-2009"), second.calls);

        MaxRewardedAd sdkAd = ((MaxRewardedAdapter) ad.rewardedAd).rewardedAd;
        ad.show(activity, events.as(OptAdShowListener.class));
        sdkAd.click();
        sdkAd.hide();
        assertEquals(List.of("onEcpmReported", "onLoadPendingSuccess", "onAdShowSuccess", "onShowSuccess", "onAdPaid",
                "onAdRewarded", "onAdReward:1", "onAdClicked", "onClick", "onAdClose", "onClose"), events.calls);

        // The impression's revenue (0.001) is counted once.
        NetworkAds.await(() -> RevenueStore.getRevenue(activity).doubleValue() >= 0.001);
        Thread.sleep(500);
        assertEquals(0.001, RevenueStore.getRevenue(activity).doubleValue(), 1e-12);

        // Closed, it frees the ad id.
        assertTrue(load(new NetworkAds.Events()).isLoadSuccess());
    }

    @Test
    public void nativeRendersAndPaysItsImpressionOnce() throws Exception {
        NetworkAds.start(20, "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActualAdNative ad = NetworkAds.load(new ActualAdNative(20, "max-native", new NetworkAds.Events().as(AdEventCallback.class)),
                NetworkAds.adInfo(20, 3, "max-native", 0));
        NetworkAds.await(ad::isLoadSuccess);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NetworkAds.Events shown = new NetworkAds.Events();
        ad.show(container, R.layout.om_native_ad_type1, shown.as(OptAdShowListener.class));
        NetworkAds.await(() -> shown.calls.contains("onAdShowSuccess"));
        // The impression's revenue (0.001) is counted once.
        NetworkAds.await(() -> RevenueStore.getRevenue(activity).doubleValue() >= 0.001);
        Thread.sleep(500);
        assertEquals(0.001, RevenueStore.getRevenue(activity).doubleValue(), 1e-12);
    }
}

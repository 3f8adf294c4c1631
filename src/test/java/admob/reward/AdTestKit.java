/*
 * Shared setup and probes for the network tests. startNetwork gives the SDK a fixed app id and
 * key, sets the click limit by reflection, then creates, registers and starts one platform and
 * waits for it. inner builds a placement instance from JSON; host supplies an activity to show on,
 * and nextStarted the next launched intent. await polls a condition while draining the main
 * looper. Events implements both the cache-side AdEventCallback and the app's OptAdShowListener,
 * turning the callbacks it records into strings in one list so tests can assert their order.
 */
package admob.reward;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.params.AdPaid;
import ads.core.AdPlatformRegistry;
import ads.core.SdkConfigManager;
import ads.helper.JsonHelper;
import ads.platform.AdPlatform;
import ads.sdk.AdConfig2;
import app.platform.PlatformFactory;
import callback.AdEventCallback;
import common.AdError;
import common.InitListener;

/** What the network tests share: the SDK's state after its start, one network started, and a listener that records what the ActualAd tells. */
public final class AdTestKit {

    /** The SDK's config as the app's start sets it, and one network registered and started as SdkConfigManager does. */
    public static void startNetwork(int platformId, int admobClickLimit) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "app-1" is the id ReportTest expects to find in the upload body.
        OptAdSdkConfig config = new OptAdSdkConfig.Builder().setAppId("app-1").setAppKey("key-1").build();
        // Nothing in the app sets the click limits (OptAdSdkConfig has no setter for them).
        java.lang.reflect.Field limit = OptAdSdkConfig.class.getDeclaredField("admobClickLimitCount");
        // setAccessible lets the reflective write pass Java's access checks on the declared field.
        limit.setAccessible(true);
        limit.setInt(config, admobClickLimit);
        // The config reaches both SdkConfigManager and AdConfig2 before the platform is created
        // and started.
        SdkConfigManager.getInstance().setSdkConfig(config);
        AdConfig2.getInstance().init(app, config);
        AdPlatform platform = PlatformFactory.createPlatform(platformId, "");
        AdPlatformRegistry.getInstance().addPlatform(platform);
        // Both callbacks are empty. Success is seen by polling isInitSucceed below, and a failure
        // shows only as await's timeout.
        platform.init(new InitListener() {
            @Override
            public void onInitSuccess(int id) {
            }

            @Override
            public void onInitFailure(int id, AdError error) {
            }
        });
        await(platform::isInitSucceed);
    }

    /** An instance of the placement config as the server sends it. */
    public static OptAdInfoInner inner(int platformId, String adId, int adType, double ecpm, String extra) {
        // Every instance gets instance_id 1 and currency USD. The extra text is appended raw, so
        // it must be empty or begin with a comma.
        return JsonHelper.getParser().fromJson("{\"instance_id\":1,\"ad_id\":\"" + adId + "\",\"adn_id\":" + platformId
                + ",\"ad_type\":" + adType + ",\"ecpm\":" + ecpm + ",\"currency\":\"USD\"" + extra + "}", OptAdInfoInner.class);
    }

    public static Activity host() {
        // setup takes the activity through create, start and resume, so it can host a full-screen
        // show.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next page the app or an SDK opened. */
    public static Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the following launch, or null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Polls every 5 ms for up to 10 s, idling the main looper each round so posted callbacks run.
     * A last idle and check follow, so a condition met at the deadline still passes; otherwise the
     * test fails with "timed out".
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Records the ActualAd's events (its cache-side callback and the app's show listener) in order. */
    public static class Events implements AdEventCallback, OptAdShowListener {
        /**
         * Callbacks that add nothing here leave no trace, so a test cannot tell whether they ran.
         */
        public final List<String> seen = new ArrayList<>();

        @Override
        public void onLoadSuccess(int adType, int platformId, String adId, ActualAd ad) {
            seen.add("loaded");
        }

        @Override
        public void onLoadPendingSuccess(int adType, int platformId, String adId, ActualAd ad) {
            // A pending success is recorded as "loaded" too, so the two kinds of success look the
            // same in the list.
            seen.add("loaded");
        }

        @Override
        public void onLoadFail(int adType, int platformId, String adId, int code, int thirdCode, String msg, ActualAd ad) {
            // Keeps both codes, as "loadFailed code/thirdCode", with the message left out.
            seen.add("loadFailed " + code + "/" + thirdCode);
        }

        @Override
        public void onShowSuccess(int adType, int platformId, String adId, ActualAd ad) {
        }

        @Override
        public void onShowFailed(int adType, int platformId, String adId, int code, int thirdCode, String msg, ActualAd ad) {
        }

        @Override
        public void onClick(int adType, int platformId, String adId, ActualAd ad) {
        }

        @Override
        public void onClose(int adType, int platformId, String adId, ActualAd ad) {
        }

        @Override
        public void onAdRewarded(int adType, int platformId, String adId, int rewardType, ActualAd ad) {
        }

        @Override
        public void onAdRequest(int platformId, String adId, ActualAd ad) {
        }

        @Override
        public void onAdPaid(AdPaid adPaid, ActualAd ad) {
            // The value is appended with Java's double formatting, so a value of 1 reads "paid
            // 1.0".
            seen.add("paid " + adPaid.getPaidValue());
        }

        @Override
        public void onEcpm(double ecpm) {
        }

        @Override
        public void onEcpmUpdate(double ecpm) {
            // Only eCPM updates are recorded; onEcpm, onEcpmReported and onEcpmWithSub add
            // nothing.
            seen.add("ecpm " + ecpm);
        }

        @Override
        public void onEcpmReported(double ecpm) {
        }

        @Override
        public void onEcpmWithSub(double ecpm, int subPlatformId) {
        }

        @Override
        public void onIndex(int index) {
        }

        @Override
        public void onAdClicked(OptAdInfo info) {
            seen.add("clicked");
        }

        @Override
        public void onAdClose(OptAdInfo info) {
            seen.add("closed");
        }

        @Override
        public void onAdReward(OptAdInfo info, int status) {
            // status is appended as given; the rewarded tests see 1.
            seen.add("reward " + status);
        }

        @Override
        public void onAdShowFailed(OptAdInfo info, OptAdError error) {
            // Keeps only the error code of a failed show.
            seen.add("showFailed " + error.getErrorCode());
        }

        @Override
        public void onAdShowSuccess(OptAdInfo info) {
            seen.add("shown");
        }

        @Override
        public void onAdmobPingBack(OptAdInfo info) {
            seen.add("pingBack");
        }
    }
}

/*
 * Base for the ad tests. Before each test it points the config handler at formats.json and
 * registers further handlers. It then starts the SDK against the replacement server, waits until
 * the configuration and platform 4 are ready, and builds a Robolectric activity. await polls a
 * condition while draining the main looper, and Heard records listener callbacks as strings for
 * assertions.
 */
package ad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ads.core.AdConfigManager;
import ads.core.AdPlatformRegistry;
import server.AdConfigHandler;
import server.ReplacementServer;

/** Starts the ad SDK against the replacement server with the tests' configuration (ad/formats.json). */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Application app;
    protected Activity activity;
    protected ActivityController<Activity> controller;

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Handlers are registered before init so that the SDK's first requests already find them.
        // Subclasses add their own by overriding registerHandlers.
        ReplacementServer.register(AdConfigHandler.PATH, new AdConfigHandler(new File("src/test/resources/ad/formats.json")));
        registerHandlers();
        // Background auto-load is disabled, and the ad and event URLs point at the replacement
        // server, so the SDK's requests go there.
        OptAdSdk.init(app, new OptAdSdkConfig.Builder().setAppId("app-1").setAppKey("key-1").setAppName("Fit")
                .setChannel("organic").setLocalConfig("").setDisableAutoLoadInBackground(true)
                .setFilterForegroundActivity(Collections.emptyList()).setAssistCallback(() -> { })
                .setAdUrl(ReplacementServer.url()).setAdEventUrl(ReplacementServer.url() + "/ad/events").build());
        // Waits for a configuration carrying a requestId, then for platform 4 to register, before
        // any test loads ads.
        await(() -> AdConfigManager.getInstance().getAdConfig() != null && AdConfigManager.getInstance().getAdConfig().requestId != null);
        await(() -> AdPlatformRegistry.getInstance().getPlatform(4) != null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /** The replacement server's other handlers a test needs (the event upload is taken by default). */
    protected void registerHandlers() throws Exception {
        ReplacementServer.register("/ad/events", exchange -> {
            ReplacementServer.readBody(exchange);
            ReplacementServer.respond(exchange, 200, "{\"code\":0}");
        });
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 30 seconds. Each pass runs queued main-looper tasks so that callbacks
        // posted to the main thread fire, then sleeps 10 ms to let background threads progress.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs after the loop. The assertion then fails with "timed out" if the
        // condition still does not hold.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the app's listeners heard, in order ("loaded", "first", "shown", "failed:<code>", ...). */
    public static class Heard implements OptAdLoadListener, OptAdRenderShowListener {
        /**
         * CopyOnWriteArrayList and volatile let the test thread read what other threads recorded.
         * has() checks only presence, not order.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile OptAdInfo info;

        public boolean has(String event) {
            return events.contains(event);
        }

        @Override public void cannotConcurrencyLoadByPlacementIsLoading() { events.add("busy"); }
        /**
         * A failed load records "failed:" followed by the error's code, read from e.
         */
        @Override public void onAdLoadEnd(OptStatus status, OptAdInfo i, OptAdError e) { info = i; events.add(status == OptStatus.STATUS_SUCCESS ? "loaded" : "failed:" + e.getErrorCode()); }
        @Override public void onAdLoadFirst(OptAdInfo i) { events.add("first"); }
        @Override public void onAdClicked(OptAdInfo i) { events.add("clicked"); }
        @Override public void onAdClose(OptAdInfo i) { events.add("closed"); }
        @Override public void onAdReward(OptAdInfo i, int status) { events.add("reward"); }
        @Override public void onAdShowFailed(OptAdInfo i, OptAdError e) { events.add("showFailed:" + e.getErrorCode()); }
        @Override public void onAdShowSuccess(OptAdInfo i) { info = i; events.add("shown"); }
        @Override public void onAdmobPingBack(OptAdInfo i) { events.add("paid"); }
        @Override public void onAdDelayReady() { events.add("delayReady"); }
        @Override public void onAdRefresh(OptAdInfo i) { events.add("refresh"); }
    }
}

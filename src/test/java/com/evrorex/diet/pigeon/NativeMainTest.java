/*
 * Drives the app's host API the way the Dart side would, sending each call through the Dart helper
 * on the engine's Dart end, and registers Dart-side answers for the calls the app makes back. Each
 * test then checks what the call left behind: events recorded by FirebaseAnalytics, events
 * received by a local analytics server, a posted notification, values AppsFlyerLib recorded, or
 * answers collected in a list. Waits poll against a deadline and idle Robolectric's main looper so
 * that work posted there runs. The analytics thread outlives each test, so the @After step drains
 * it before teardown.
 */
package com.evrorex.diet.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.evrorex.diet.FitMainActivity;
import com.evrorex.diet.FitMyApplication;
import com.evrorex.diet.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import analytics.AnalyticsCore;
import analytics.BaseEvent;
import analytics.EventConfig;
import app.bridge.NativeMainImpl;
import data.AdResult;
import server.AnalyticsHandler;
import io.flutter.plugin.common.MessageCodec;

/** The Dart side's host API calls and the native side's calls to Dart. */
@RunWith(RobolectricTestRunner.class)
public class NativeMainTest {

    /**
     * Codec of the NativeMain host API; calls on other channels pass their own codec, as the core
     * event call does.
     */
    private final MessageCodec<Object> codec = NativeMainHandlers.getCodec();
    /**
     * The events, user id and consent the app sets through FirebaseAnalytics are read back from
     * this instance.
     */
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Walks the recorded events from the newest back and returns the params of the first one with
     * this name, so a repeated event reads its latest values; callers ask only for names already
     * logged.
     */
    private Bundle lastEvent(String name) {
        for (int i = analytics.events.size() - 1; ; i--) {
            if (analytics.events.get(i).name.equals(name)) return analytics.events.get(i).params;
        }
    }

    /** Waits, running the main looper, until the analytics server received an event that matches. */
    private static void awaitUpload(Predicate<JsonObject> match) throws InterruptedException {
        // Ten seconds of polling at twenty milliseconds a round; each round idles the main looper
        // first, so posted work can run before the server's events are checked again.
        long deadline = System.currentTimeMillis() + 10_000;
        while (AnalyticsHandler.events().stream().noneMatch(match) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails when the loop ended at the deadline rather than on a match.
        assertTrue(System.currentTimeMillis() < deadline);
    }

    /**
     * The analytics thread (one for the whole JVM) finishes what this test's app queued, such as the
     * install report storing the device id, before the app is torn down: a preferences write left
     * waiting on the main looper then would hold that thread, and so the uploads, in the later tests.
     */
    @After
    public void analyticsThreadDone() throws InterruptedException {
        // Counted down once the analytics core calls isValid on the marker event below.
        CountDownLatch reached = new CountDownLatch(1);
        // The marker only signals: buildEventData returns null and isValid returns false, and the
        // isValid call is what drops the latch.
        AnalyticsCore.getInstance().sendEvent(new BaseEvent() {
            @Override
            public AdResult buildEventData(Context context) {
                return null;
            }

            @Override
            public boolean isValid(Context context) {
                reached.countDown();
                return false;
            }
        });
        // Waits up to ten seconds, idling the main looper between twenty-millisecond waits so a
        // preferences write posted there can finish; a timeout is not asserted, and teardown just
        // goes on.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!reached.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void nativeMainCallsReachTheApp() throws Exception {
        // Points event uploads at the local analytics server this test starts, so awaitUpload can
        // see them.
        EventConfig.getInstance().setUrl(AnalyticsHandler.start());
        // A void host call succeeds with a one-element reply holding null; the last argument true
        // also sends the event to Firebase, where the JSON number 3 is stored as a long.
        assertEquals(Collections.singletonList(null), Dart.call("NativeMain.onEvent", codec, "water_add", "{\"cups\":3}", true));
        assertEquals(3L, lastEvent("water_add").getLong("cups"));
        // fa_event false: the app's analytics upload gets the event (numbers and booleans as such), Firebase doesn't.
        Dart.call("NativeMain.onEvent", codec, "water_goal", "{\"goal\":61,\"vegan\":true}", false);
        // Right after the call, Firebase holds no water_goal event.
        assertTrue(analytics.events.stream().noneMatch(e -> e.name.equals("water_goal")));
        awaitUpload(e -> e.get("event").getAsString().equals("water_goal")
                && e.get("goal").getAsJsonPrimitive().isNumber() && e.get("vegan").getAsJsonPrimitive().isBoolean());
        Dart.call("NativeMain.bindStatisticsUserId", codec, "u42");
        assertEquals("u42", analytics.userId);
        // Compared as a long because the reply carries the layout id as a Long; the argument is
        // the enum's index.
        assertEquals((long) R.layout.om_native_ad_type3,
                Dart.call("NativeMain.getAdLayoutId", codec, PigeonMain.AdLayoutType.TYPE3.index).get(0));
        // The reply's map of all ad layouts has eleven entries.
        assertEquals(11, ((Map<?, ?>) Dart.call("NativeMain.getAllAdLayoutId", codec).get(0)).size());
        assertEquals("ggps", ((Map<?, ?>) Dart.call("NativeMain.configsParameter", codec).get(0)).get("channel"));

        // Once the main run is complete, the water bar asks Dart for today's cups.
        Dart.answer("getCurDrinkCount", args -> 5L);
        Dart.call("NativeMain.mainRunComplete", codec);
        assertTrue(NativeMainImpl.isMainRunCompleted());
        Dart.call("NativeMain.refreshWaterNotification", codec);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for the notification with id 14001 for up to five seconds, without idling the
        // looper.
        while (shadowOf(manager).getNotification(14001) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotNull(shadowOf(manager).getNotification(14001));
    }

    @Test
    public void coreEventsAndFailures() throws Exception {
        EventConfig.getInstance().setUrl(AnalyticsHandler.start());
        // Core events use their own channel codec; the ad type goes as the enum's index, and the
        // second argument reaches the server as sub_behavior.
        Dart.call("NativeCoreEvent.onAdShow", NativeCoreEventSetup.getMessageCodec(),
                PigeonMain.CoreEventAdType.BANNER_AD.index, "home_banner");
        awaitUpload(e -> e.get("event").getAsString().equals("Sum_BannerAd_Show_YksxM")
                && e.get("sub_behavior").getAsString().equals("home_banner"));
        // A failure in the app goes back to Dart as an error reply: code, message, details.
        List<Object> error = Dart.call("NativeMain.onCustomEvent", codec, "quiz", "not json");
        // An error reply is a three-element list rather than a one-element success; its second
        // element is the exception's class name from parsing "not json".
        assertEquals(3, error.size());
        assertEquals("JSONException", error.get(1));
    }

    @Test
    public void blacklistIsTheForegroundFilter() {
        List<String> activities = Arrays.asList("com.google.android.gms.ads.AdActivity", Activity.class.getName());
        // Sent as an ArrayList; the same list comes back from getFilterForegroundActivity.
        Dart.call("NativeMain.blacklist", codec, new ArrayList<>(activities));
        assertEquals(activities, Dart.call("NativeMain.getFilterForegroundActivity", codec).get(0));
        // The foreground check skips a blacklisted page: only the launcher brings the app to the foreground.
        List<String> foreground = new ArrayList<>();
        // Records each onEnterForeground call that reaches Dart.
        Dart.answer("onEnterForeground", args -> {
            foreground.add("enter");
            return null;
        });
        // Launching the blacklisted Activity leaves the list empty; launching FitMainActivity then
        // adds exactly one entry.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Collections.emptyList(), foreground);
        Robolectric.buildActivity(FitMainActivity.class).setup();
        assertEquals(Collections.singletonList("enter"), foreground);
        // A new list replaces the last one in the foreground check too; the built-in skips stay.
        List<String> next = Collections.singletonList("com.example.Other");
        // After the replacement, plain Activity is no longer skipped and the new name is, while
        // the notification activity stays skipped although it was never sent.
        Dart.call("NativeMain.blacklist", codec, new ArrayList<>(next));
        assertEquals(next, Dart.call("NativeMain.getFilterForegroundActivity", codec).get(0));
        AnalyticsCore core = AnalyticsCore.getInstance();
        assertFalse(core.isSkipActivity(Activity.class.getName()));
        assertTrue(core.isSkipActivity("com.example.Other"));
        assertTrue(core.isSkipActivity("com.evrorex.diet.notification.FitNotificationShowActivity"));
    }

    /** AppsFlyer, started by the deferred init: the organic install and the launcher's link reach Dart. */
    @Test
    public void attributionReachesDartAndTheSdk() {
        // Both answers add their first argument to this list, so it shows arrival order across the
        // two methods.
        List<Object> received = new ArrayList<>();
        for (String method : new String[] {"onConversionDataSuccess", "afDeepLink"}) {
            Dart.answer(method, args -> {
                received.add(args.get(0));
                return null;
            });
        }
        String link = "https://fit.example/open?page=water";
        // The launch intent carries the link as ACTION_VIEW data and targets FitMainActivity by
        // class.
        Robolectric.buildActivity(FitMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), FitMainActivity.class)).setup();
        // Nothing reaches Dart during setup; only four seconds of main-looper time run the
        // deferred start, which delivers the link and then true.
        assertEquals(Collections.emptyList(), received);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList(link, true), received);

        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", 4.99);
        // The values map goes as given; the first event AppsFlyerLib recorded holds the name and
        // the revenue.
        Dart.call("NativeMain.reportAFEvent", codec, "af_purchase", values);
        AppsFlyerLib.Event event = AppsFlyerLib.getInstance().events.get(0);
        assertEquals("af_purchase", event.name);
        assertEquals(4.99, event.values.get("af_revenue"));
        Dart.call("NativeMain.reportAppsFlyerFcmToken", codec, "fcm-token-1");
        // The FCM token becomes the SDK's uninstall token.
        assertEquals("fcm-token-1", AppsFlyerLib.getInstance().uninstallToken);
    }

    @Test
    public void languageChangeReachesDart() {
        List<Object> received = new ArrayList<>();
        Dart.answer("onLanguageChange", args -> {
            received.addAll(args);
            return null;
        });
        FitMyApplication app = (FitMyApplication) RuntimeEnvironment.getApplication();
        // Copies the current configuration so that only the locale differs, then calls
        // onConfigurationChanged directly.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.FRANCE);
        app.onConfigurationChanged(config);
        // Dart receives the language and the country as two separate arguments.
        assertEquals(Arrays.asList("fr", "FR"), received);
    }
}

package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrorex.diet.FitMainActivity;
import com.evrorex.diet.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import analysis.FitAnalysisUtil;
import app.analytics.InstallEvent;
import app.analytics.SessionEvent;
import app.events.EventCache;
import app.events.EventRecord;
import app.permissions.PermissionEvent;
import app.util.PrefsHelper;
import json.JsonParams;
import permission.PermissionHub;
import server.AnalyticsHandler;

/** The app's events go through the analytics SDK to the upload server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void appEventsReachTheUploadServer() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The app's start set the upload address and key of its settings (the test uploads to a free port).
        assertEquals(app.getString(R.string.analytics_upload_url), EventConfig.getInstance().getUrl());
        assertEquals(app.getString(R.string.analytics_app_key), EventConfig.getInstance().getAppKey());
        EventCache cache = AnalyticsCore.getInstance().cache;
        // Before the upload address is known an event waits in the event cache.
        EventConfig.getInstance().setUrl("");
        FitAnalysisUtil.INSTANCE.logEvent("fit_before_address");
        await(() -> cache.loadEvents(0).stream().anyMatch(r -> r.event.contains("fit_before_address")));

        EventConfig.getInstance().setUrl(AnalyticsHandler.start());
        PermissionHub.INSTANCE.track(PermissionEvent.perms_show_auto, null);
        // The launcher coming to the front starts a session and reports the launches.
        Robolectric.buildActivity(FitMainActivity.class).setup();
        // The first run's install report (at the start it went to the settings' address, which no
        // test serves) carries both the register and the install event.
        AnalyticsCore.getInstance().sendEvent(new InstallEvent());

        JsonObject shown = awaitEvent("fit_permission_show");
        assertEquals("fit_permission_show_auto", shown.get("sub_behavior").getAsString());
        assertFalse(shown.get("device_id").getAsString().isEmpty());
        assertEquals("ggps", shown.get("channel").getAsString());
        assertEquals(app.getString(R.string.analytics_app_id), shown.get("app_id").getAsString());
        assertEquals(1, awaitEvent("session").get("type").getAsInt());
        awaitEvent("interact_launch");
        awaitEvent("launch");
        awaitEvent("register");
        awaitEvent("install");
        // The cached event went with a later upload and left the cache.
        awaitEvent("fit_before_address");
        await(() -> cache.loadEvents(0).stream().noneMatch(r -> r.event.contains("fit_before_address")));
    }

    @Test
    public void sessionsJoinWithinThirtyMinutesAndAddUpTheirTime() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.remove("key_sub_end_time");
        SessionEvent.handleSession(app, 1, 1_000_000L, 10_000L, 0L);
        assertEquals(1_000_000L, SessionEvent.getSessionId(app));
        SessionEvent.handleSession(app, 2, 1_060_000L, 70_000L, 0L);
        assertEquals(60_000L, PrefsHelper.getLong("key_session_duration", 0));

        // Back 10 minutes later: the same session, whose time goes on adding up.
        SessionEvent.handleSession(app, 1, 1_660_000L, 670_000L, 0L);
        assertEquals(1_000_000L, SessionEvent.getSessionId(app));
        SessionEvent.handleSession(app, 2, 1_690_000L, 700_000L, 0L);
        assertEquals(90_000L, PrefsHelper.getLong("key_session_duration", 0));

        // Back after more than 30 minutes: a new session with its time counted afresh.
        SessionEvent.handleSession(app, 1, 3_700_000L, 2_710_000L, 0L);
        assertEquals(3_700_000L, SessionEvent.getSessionId(app));
        assertEquals(0L, PrefsHelper.getLong("key_session_duration", 0));
        // A second end with no start between counts as a 1 ms first session.
        SessionEvent.handleSession(app, 2, 3_710_000L, 2_720_000L, 0L);
        SessionEvent.handleSession(app, 2, 3_720_000L, 2_730_000L, 0L);
        assertEquals(1L, PrefsHelper.getLong("key_session_duration", 0));
    }

    @Test
    public void eventCacheKeepsTheNewestVersionFirstAndDeletesWhatWasSent() {
        // No upload address: nothing sends (and so drops) the cached events meanwhile.
        EventConfig.getInstance().setUrl("");
        EventCache cache = new EventCache();
        cache.init(RuntimeEnvironment.getApplication());
        cache.version = 1_000_000;
        for (String name : new String[] {"a", "b", "c"}) {
            JsonParams event = new JsonParams();
            event.putString("event", name);
            assertTrue(cache.logEvent(event));
            cache.version++;
        }
        List<EventRecord> newest = cache.loadEvents(2);
        assertEquals(2, newest.size());
        assertEquals("{\"event\":\"c\"}", newest.get(0).event);
        assertEquals("{\"event\":\"b\"}", newest.get(1).event);

        cache.deleteEvents(newest);
        List<EventRecord> left = cache.loadEvents(0);
        assertEquals("{\"event\":\"a\"}", left.get(0).event);
        assertTrue(left.stream().noneMatch(r -> r.event.equals("{\"event\":\"b\"}")));
    }

    private static JsonObject awaitEvent(String name) throws Exception {
        JsonObject[] found = new JsonObject[1];
        await(() -> {
            for (JsonObject event : AnalyticsHandler.events()) {
                if (name.equals(event.get("event").getAsString())) {
                    found[0] = event;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}

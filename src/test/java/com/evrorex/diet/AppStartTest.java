package com.evrorex.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

import app.permissions.PermissionEvent;
import analysis.FitSpUtils;
import daemon.DaemonManager;
import io.flutter.embedding.engine.FlutterEngineCache;
import permission.PermissionHub;

/** Robolectric creates FitMyApplication from the manifest, and initApp runs to its end. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainProcessRunsInitApp() throws Exception {
        FitMyApplication app = (FitMyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isMainProcess());

        // Storage works through MMKV.
        FitSpUtils.INSTANCE.putLong("k", 7L);
        assertEquals(7L, FitSpUtils.INSTANCE.getLong("k", 0L));

        // The channel, the resident notification and the service.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("foreground_message"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FitNotificationService.class.getName(), started.getComponent().getClassName());
        long deadline = System.currentTimeMillis() + 5000;
        while (shadowOf(manager).getNotification(12001) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNotNull(shadowOf(manager).getNotification(12001));

        // The engine is up and cached for FitMainActivity.
        assertNotNull(FlutterEngineCache.getInstance().get(MainEngineManager.ENGINE_ID));
        assertNotNull(MainEngineManager.INSTANCE.getFlutterMain());

        // Permission events reach the analytics through PermissionStatLogger.
        PermissionHub.INSTANCE.track(PermissionEvent.perms_show_auto, null);
        // (The resident notification's own show events may still be logged around it, from its thread.)
        FirebaseAnalytics.Event last = lastEvent(app, "fit_permission_show");
        assertEquals("fit_permission_show_auto", last.params.getString("sub_behavior"));

        // The deferred init runs 3 s later without failing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void otherProcessOnlyStartsTheService() {
        ShadowApplication.setProcessName("com.evrorex.diet:push");
        FitMyApplication other = new FitMyApplication();
        other.attachBaseContext(RuntimeEnvironment.getApplication());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        other.onCreate();

        assertFalse(other.isMainProcess());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("appStart_Sub", started.getStringExtra(DaemonManager.EXTRA_SOURCE));
        // Every minute the daemon finds the service not running and starts it again.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("restart", started.getStringExtra(DaemonManager.EXTRA_SOURCE));
        }

        // The system refuses a start from the background (Android 8 and later): printed, and the checks go on.
        int[] refused = {0};
        ContextWrapper app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public ComponentName startService(Intent service) {
                refused[0]++;
                throw new IllegalStateException("Not allowed to start service " + service);
            }
        };
        FitMyApplication.startNotificationService(app, false, "appStart_Sub");
        for (int i = 2; i <= 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(i, refused[0]);
        }
    }

    private static FirebaseAnalytics.Event lastEvent(FitMyApplication app, String name) {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).events;
        for (int i = events.size() - 1; ; i--) {
            if (events.get(i).name.equals(name)) return events.get(i);
        }
    }
}

/*
 * Reads the server address from the app's settings resource and starts the replacement server on
 * that address's port. It then registers the analytics, ANR-report and billing-ack handlers. Next
 * it launches the launcher activity and runs the main looper, then prints the notification
 * channels, notifications, started services and engine channels. Finally it prints what each
 * handler received. The ack handler is kept in a static field because it is created in the static
 * setup and read by the test.
 */
package com.evrorex.diet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AnalyticsHandler;
import server.AnrReportsHandler;
import server.BillingAckHandler;
import server.ReplacementServer;

/**
 * The README's start command: starts the replacement server where the app's settings point, does
 * the host's part (Robolectric creates the app from the manifest; this launches the launcher
 * activity and runs the main looper past the 3 s deferred init) and prints what came up and what
 * reached the server. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Set once in startServer, which JUnit runs before start. Null if the setup failed.
     */
    private static BillingAckHandler acks;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app's settings (res/values/settings.xml) name one address for its servers.
        String settings = new String(Files.readAllBytes(Paths.get("src/main/res/values/settings.xml")), "UTF-8");
        // Captures the text between the pay_api_url element's closing angle bracket and the next
        // opening one, which is the element's value.
        Matcher address = Pattern.compile("name=\"pay_api_url\"[^>]*>([^<]+)<").matcher(settings);
        // group(1) below needs this find to have matched. Without a match it throws
        // IllegalStateException.
        address.find();
        // Only the port of the address is used. URI.getPort returns -1 when the address names no
        // port.
        ReplacementServer.start(URI.create(address.group(1)).getPort());
        AnalyticsHandler.start();
        AnrReportsHandler.register();
        acks = BillingAckHandler.register();
    }

    @Test
    public void start() throws Exception {
        FitMyApplication app = (FitMyApplication) RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this starts the same activity the home
        // screen would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FitMainActivity activity = Robolectric.buildActivity(FitMainActivity.class, launch).setup().get();
        // Advances the paused main looper's clock 4 s, past the 3 s deferred init, running every
        // task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Real time for work on other threads to finish before anything is printed.
        Thread.sleep(500);

        System.out.println("== started " + app.getClass().getName() + " in process " + process.AppInfo.getProcessName(app));
        System.out.println("launcher: " + activity.getClass().getName() + ", engine from start-up: "
                + (activity.getFlutterEngine() == MainEngineManager.INSTANCE.getEngine()));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            System.out.println("notification channel: " + channel.getId());
        }
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: channel " + notification.getChannelId() + ", group " + notification.getGroup());
        }
        Intent service;
        // Each call removes one recorded start, so the loop prints every started service once, in
        // start order, until none remain.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("service started: " + service.getComponent().getClassName());
        }
        for (String channel : activity.getFlutterEngine().getDartExecutor().getNativeChannels()) {
            System.out.println("engine channel: " + channel);
        }
        System.out.println("replacement server: " + ReplacementServer.url());
        // Each received event is a JSON object, and only its "event" member is printed.
        AnalyticsHandler.events().forEach(e -> System.out.println("analytics event received: " + e.get("event").getAsString()));
        System.out.println("ANR reports received: " + AnrReportsHandler.REPORTS);
        System.out.println("purchase acks received: " + acks.purchases.values());
    }
}

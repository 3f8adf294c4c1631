/*
 * Drives the permission guides through the same pigeon calls the Dart side makes, on a real
 * FitMainActivity. It checks the fragments shown, the activities started, the flags stored and the
 * analytics events logged. The test advances the main looper with idle, so each step is followed
 * by an idle long enough for the delays it waits out. lastBehavior and closeCount read the events
 * recorded by FirebaseAnalytics, and nextStarted skips the push popups that the app opens
 * meanwhile.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.evrorex.diet.FitMainActivity;
import com.evrorex.diet.MainEngineManager;
import com.evrorex.diet.notification.FitNotificationShowActivity;
import com.evrorex.diet.pigeon.Dart;
import com.evrorex.diet.pigeon.NativeMainHandlers;
import com.evrorex.diet.pigeon.PigeonMain;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldevex.permissions.autostart.HWAutoStartGuideActivity;
import com.taldevex.permissions.autostart.OppoAutoStartGuideActivity;
import com.taldevex.permissions.autostart.OtherAutoStartGuideActivity;
import com.taldevex.permissions.autostart.guide.GuideUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.permission.guide.AutoStartConfirmDialog;
import app.permission.guide.AutoStartGuideFragment;
import app.permission.guide.NotificationPermissionDialog;

import io.flutter.plugin.common.BasicMessageChannel;

/** The guides as the Dart side opens them, their events through the hub to the analytics. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FitMainActivity activity;
    private FragmentManager fragments;

    @Before
    public void launch() {
        // Cleared before each launch so a value left by an earlier test does not carry into this
        // one.
        ReflectionHelpers.setField(GuideGate.Companion.getInstance(), "lastClickTime", null);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(FitMainActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that comes due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The sub behaviour of the last permission event logged (PermissionStatLogger). */
    private String lastBehavior() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Walks back from the newest event; if no event has sub_behavior, the index drops below
        // zero and get throws, which fails the test.
        for (int i = analytics.events.size() - 1; ; i--) {
            Bundle params = analytics.events.get(i).params;
            if (params != null && params.containsKey("sub_behavior")) return params.getString("sub_behavior");
        }
    }

    private long closeCount() {
        // Counts every such event, so a test can compare the count before and after one back
        // press.
        return FirebaseAnalytics.getInstance(app).events.stream().filter(e -> e.params != null
                && "fit_permission_autostart_close".equals(e.params.getString("sub_behavior"))).count();
    }

    private String startedClass() {
        // Throws if nothing was started.
        return nextStarted(shadowOf(activity)).getComponent().getClassName();
    }

    /** The next activity started, passing over the push popups that the app's push loop opens meanwhile. */
    private static Intent nextStarted(ShadowContextWrapper context) {
        // getNextStartedActivity takes the most recent intent first; null means none is left, and
        // an intent with no component stops the skipping.
        Intent intent = context.getNextStartedActivity();
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(FitNotificationShowActivity.class.getName())) {
            intent = context.getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void autoStartGuideOnMiui() {
        ShadowBuild.setManufacturer("Xiaomi");
        // Runs the pigeon method as a Dart call would, encoded with the main codec.
        Dart.call("NativeMain.showActivePermissionGuide", NativeMainHandlers.getCodec());
        idle(0);
        AutoStartGuideFragment guide = (AutoStartGuideFragment) fragments.findFragmentByTag("auto_start_guide");
        // The guide records in PermissionPrefs that it was shown.
        assertTrue(PermissionPrefs.INSTANCE.readFlag(app, "permission_guide_auto_start_show"));
        assertTrue(guide.getBinding().permissionDesc.getText().toString().contains("Fit Diet"));
        assertEquals("fit_permission_show_auto", lastBehavior());

        guide.getBinding().actionOpen.performClick();
        idle(200);
        // No MIUI security center here: the ROM screen falls back to the settings, then (latest) the hint.
        assertEquals(OtherAutoStartGuideActivity.class.getName(), startedClass());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A one-slot array, so the lambda can store the result bundle.
        Bundle[] result = {null};
        fragments.setFragmentResultListener("permission_user_check_request_key", activity, (key, bundle) -> result[0] = bundle);
        AutoStartConfirmDialog confirm = (AutoStartConfirmDialog) fragments.findFragmentByTag("check");
        // Yes stores auto_start_switch and sends permission_switch=true under the request key
        // listened to above.
        confirm.getBinding().tvYes.performClick();
        idle(0);
        assertTrue(PermissionPrefs.INSTANCE.readFlag(app, "auto_start_switch"));
        assertTrue(result[0].getBoolean("permission_switch"));
        // The confirm event carries where the guide was opened from (home).
        assertEquals("fit_permission_openlocation_home", lastBehavior());
    }

    @Test
    public void autoStartRomBranches() {
        // The manufacturer is switched before each call, since the branch taken depends on it.
        for (String maker : new String[] {"HUAWEI", "OPPO", "samsung"}) {
            ShadowBuild.setManufacturer(maker);
            // Each launcher is registered with the maker's name as its key.
            PermissionUtils.INSTANCE.openAutoStartSettingsAndGuide(activity.getActivityResultRegistry()
                    .register(maker, new ActivityResultContracts.StartActivityForResult(), r -> { }), activity, null);
            idle(200);
        }
        // Latest first: Oppo's guide, Huawei's, and none for the other maker.
        assertEquals(OppoAutoStartGuideActivity.class.getName(), startedClass());
        assertEquals(HWAutoStartGuideActivity.class.getName(), startedClass());
        assertNull(nextStarted(shadowOf(activity)));
        assertEquals("fit_permission_confirm_show_success", lastBehavior());
        // One back press on the confirm dialog, its key down and up, is logged once.
        long closes = closeCount();
        Dialog confirm = ((AutoStartConfirmDialog) fragments.findFragmentByTag("check")).requireDialog();
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(closes + 1, closeCount());

        // The Huawei guide opens the startup manager (here the settings) and closes.
        Activity hw = Robolectric.buildActivity(HWAutoStartGuideActivity.class).setup().get();
        ((HWAutoStartGuideActivity) hw).findViewById(com.taldevex.permissions.autostart.R.id.btn_got).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(hw).getNextStartedActivity().getAction());
        // isFinishing shows the guide called finish after starting the settings.
        assertTrue(hw.isFinishing());
    }

    @Test
    public void notificationGuideAllowedAndNot() throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With allowed true, the call goes through NativeMain and notifications are then granted;
        // with false, it goes through NativePermission and they stay off.
        for (boolean allowed : new boolean[] {true, false}) {
            // From the home page (NativeMain), then from the permission manager (NativePermission).
            Dart.call(allowed ? "NativeMain.showNotifyPermissionGuide" : "NativePermission.checkAndProcessNotice",
                    PigeonMain.NativePermission.getCodec());
            idle(1000);
            NotificationPermissionDialog dialog = (NotificationPermissionDialog) fragments.findFragmentByTag("notification_guide");
            assertEquals("fit_permission_show_notifiy", lastBehavior());
            dialog.getBinding().actionOpen.performClick();
            // Open starts the notification settings for a result, and the intent is kept so that
            // result can be returned below.
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
            if (allowed) {
                hintShowsAndCloses();
            }
            // Enablement is set before the result arrives, because the result handler reads it to
            // choose between the home event and notify_none.
            shadowOf(manager).setNotificationsEnabled(allowed);
            shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
            idle(0);
            assertEquals(allowed ? "fit_permission_openlocation_home" : "fit_permission_notify_none", lastBehavior());
            // In both cases the dialog is gone after the result.
            assertNull(fragments.findFragmentByTag("notification_guide"));
        }
    }

    @Test
    public void twoNotificationPermissionRequestsAreBothAnswered() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The channel name and codec are the ones the Dart side uses, so each send reaches the
        // native handler as a Dart request would.
        BasicMessageChannel<Object> request = new BasicMessageChannel<>(MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart(),
                "dev.flutter.pigeon.NativePermission.requestNotificationPermissionApi33", PigeonMain.NativePermission.getCodec());
        List<Object> replies = new ArrayList<>();
        // An empty argument list; each reply is appended in the order it arrives.
        request.send(new ArrayList<>(), replies::add);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The system turns down a second request while the first is open.
        request.send(new ArrayList<>(), replies::add);
        // Only the first request's code is answered, and it is answered as granted.
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The second request is answered first, with granted false; the first then gets granted
        // true from the result above.
        assertEquals(List.of(List.of(Map.of("granted", false)), List.of(Map.of("granted", true))), replies);
    }

    /** 200 ms after Open: the hint over the settings, mode 0, gone after 5 s. */
    private void hintShowsAndCloses() throws InterruptedException {
        Intent hint = null;
        // Up to 300 rounds of 10 ms sleep plus 10 ms of looper time, about 3 s of each, until an
        // intent with a component appears; the hint is started from the application, so the
        // application's shadow is read.
        for (int i = 0; i < 300 && (hint == null || hint.getComponent() == null); i++) {
            Thread.sleep(10);
            idle(10);
            hint = nextStarted(shadowOf(app));
        }
        // -1 would mean the extra is missing.
        assertEquals(0, hint.getIntExtra("KEY_GUIDE_MODE", -1));
        // The guide is built from the hint intent, so it reads the same mode.
        GuideUsageActivity guide = Robolectric.buildActivity(GuideUsageActivity.class, hint).setup().get();
        assertEquals("fit_permission_guide_show_notify", lastBehavior());
        assertFalse(guide.isFinishing());
        idle(5000);
        assertTrue(guide.isFinishing());
    }
}

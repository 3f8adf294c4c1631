/*
 * Robolectric tests check what FitMainActivity passes to the Dart side of the start-up engine and
 * to the ad SDK. Two tests stand in for Dart by registering handlers on the shared engine's
 * messenger under the pigeon channel names. They then build the activity and inspect what the
 * handlers collected. The handlers must be registered before setup, because the activity sends its
 * messages during setup. The assertions run right after setup returns, so delivery is expected on
 * the same thread.
 */
package com.evrorex.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evrorex.diet.pigeon.PigeonMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.AdConfig2;
import app.core.PushContent;
import io.flutter.plugin.common.BasicMessageChannel;

/** The launcher hosts the start-up engine and hands a push's page to the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class FitMainActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pushExtrasReachPushNavigate() {
        // Filled by the handler below and read after setup. Exactly one entry means the push page
        // was sent once.
        List<PigeonMain.NavParam> received = new ArrayList<>();
        new BasicMessageChannel<>(MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart(),
                "dev.flutter.pigeon.PushNavigate.navigate", PigeonMain.PushNavigate.getCodec())
                .setMessageHandler((message, reply) -> {
                    // The PushNavigate codec decodes the call's arguments as a list, and the
                    // NavParam is its first element.
                    received.add((PigeonMain.NavParam) ((List<Object>) message).get(0));
                    // The reply completes the sender's call. A null reply stands for a navigate
                    // method that returns nothing.
                    reply.reply(null);
                });

        Bundle params = new Bundle();
        params.putLong("key_cur_cup", 3L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitMainActivity.class)
                .putExtra("push_nav_from", PigeonMain.PushType.RESIDENT_WATER)
                .putExtra("push_nav_to", PigeonMain.PageType.WATER)
                .putExtra("push_id", 11001)
                .putExtra("push_other_params", params);
        // Taken before the activity exists, so any click time recorded during setup is at least
        // this value.
        long clicked = System.currentTimeMillis();
        FitMainActivity activity = Robolectric.buildActivity(FitMainActivity.class, intent).setup().get();

        assertSame(MainEngineManager.INSTANCE.getEngine(), activity.getFlutterEngine());
        assertEquals(1, received.size());
        PigeonMain.NavParam param = received.get(0);
        assertEquals(PigeonMain.PushType.RESIDENT_WATER, param.getFrom());
        assertEquals(PigeonMain.PageType.WATER, param.getTo());
        // The push id goes into the intent as the int 11001 and arrives in the NavParam as a Long.
        assertEquals(Long.valueOf(11001), param.getPushId());
        assertEquals("3", param.getParams().get("key_cur_cup"));
        // The click is recorded for the push's type and for the last push.
        assertTrue(PushContent.INSTANCE.getLastPushClickTime(PigeonMain.PushType.RESIDENT_WATER) >= clicked);
        assertTrue(PushContent.INSTANCE.getLastPushClickTime(null) >= clicked);
    }

    /** The launcher handles a rotation itself, so the plug-ins and the ad SDK keep the live activity. */
    @Test
    public void rotationKeepsTheActivityInTheAdSdk() {
        ActivityController<FitMainActivity> controller = Robolectric.buildActivity(FitMainActivity.class).setup();
        // A copy of the current configuration, so orientation is the only field that changes.
        Configuration rotated = new Configuration(controller.get().getResources().getConfiguration());
        // Flips to whichever orientation is not current, so the change is real whatever the
        // emulated default is.
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        // The ad SDK must still point at the controller's current activity after the change.
        assertSame(controller.get(), AdConfig2.getInstance().getActivity());
    }

    /** The launcher coming to the front and going to the back is told to the Dart side. */
    @Test
    public void foregroundAndBackgroundReachDart() {
        List<String> calls = new ArrayList<>();
        // One handler per method, each on its own pigeon channel, and each records only its
        // method's name.
        for (String method : new String[] {"onEnterForeground", "onExitForeground"}) {
            new BasicMessageChannel<>(MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart(),
                    "dev.flutter.pigeon.FlutterMain." + method, PigeonMain.FlutterMain.getCodec())
                    .setMessageHandler((message, reply) -> {
                        calls.add(method);
                        reply.reply(null);
                    });
        }
        // Setup brings the activity to the resumed state, and pause then stop takes it out again.
        // The expected list means each event is sent exactly once, in that order.
        Robolectric.buildActivity(FitMainActivity.class).setup().pause().stop();
        assertEquals(List.of("onEnterForeground", "onExitForeground"), calls);
    }
}

package com.evrorex.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;

import com.evrorex.diet.pigeon.PigeonMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;

/** J2: the launcher hosts the start-up engine and hands a push's page to the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class FitMainActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pushExtrasReachPushNavigate() {
        List<PigeonMain.NavParam> received = new ArrayList<>();
        new BasicMessageChannel<>(MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart(),
                "dev.flutter.pigeon.PushNavigate.navigate", PigeonMain.PushNavigate.getCodec())
                .setMessageHandler((message, reply) -> {
                    received.add((PigeonMain.NavParam) ((List<Object>) message).get(0));
                    reply.reply(null);
                });

        Bundle params = new Bundle();
        params.putLong("key_cur_cup", 3L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitMainActivity.class)
                .putExtra("push_nav_from", PigeonMain.PushType.RESIDENT_WATER)
                .putExtra("push_nav_to", PigeonMain.PageType.WATER)
                .putExtra("push_id", 11001)
                .putExtra("push_other_params", params);
        FitMainActivity activity = Robolectric.buildActivity(FitMainActivity.class, intent).setup().get();

        assertSame(MainEngineManager.INSTANCE.getEngine(), activity.getFlutterEngine());
        assertEquals(1, received.size());
        PigeonMain.NavParam param = received.get(0);
        assertEquals(PigeonMain.PushType.RESIDENT_WATER, param.getFrom());
        assertEquals(PigeonMain.PageType.WATER, param.getTo());
        assertEquals(Long.valueOf(11001), param.getPushId());
        assertEquals("3", param.getParams().get("key_cur_cup"));
    }

    /** J7: the launcher coming to the front and going to the back is told to the Dart side. */
    @Test
    public void foregroundAndBackgroundReachDart() {
        List<String> calls = new ArrayList<>();
        for (String method : new String[] {"onEnterForeground", "onExitForeground"}) {
            new BasicMessageChannel<>(MainEngineManager.INSTANCE.getEngine().getDartExecutor().dart(),
                    "dev.flutter.pigeon.FlutterMain." + method, PigeonMain.FlutterMain.getCodec())
                    .setMessageHandler((message, reply) -> {
                        calls.add(method);
                        reply.reply(null);
                    });
        }
        Robolectric.buildActivity(FitMainActivity.class).setup().pause().stop();
        assertEquals(List.of("onEnterForeground", "onExitForeground"), calls);
    }
}

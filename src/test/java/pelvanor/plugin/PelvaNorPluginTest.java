/*
 * Calls the audio plug-in's method channels as the Dart side would, on the shared start-up engine.
 * Results are collected in order, and a hot restart is expected to drop the per-player handler.
 * The end removes and re-adds the plug-in across restarts, which passes as long as nothing throws.
 */
package pelvanor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrorex.diet.MainEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/** The audio plug-in is on the start-up engine; its handler is disposed on engine restart. */
@RunWith(RobolectricTestRunner.class)
public class PelvaNorPluginTest {

    @Test
    public void dartCallsReachTheAudioHandlerUntilRestart() {
        FlutterEngine engine = MainEngineManager.INSTANCE.getEngine();
        assertTrue(engine.getPlugins().has(PelvaNorPlugin.class));
        BinaryMessenger dart = engine.getDartExecutor().dart();
        List<Object> results = new ArrayList<>();
        // Records each outcome as a word, so the order of outcomes can be compared as a list.
        MethodChannel.Result collect = new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                results.add("ok");
            }

            @Override
            public void error(String code, String message, Object details) {
                results.add("error");
            }

            @Override
            public void notImplemented() {
                results.add("none");
            }
        };

        // init with id p1 creates a player whose own channel is named after that id.
        new MethodChannel(dart, "com.ryanheise.just_audio.methods").invokeMethod("init", Map.of("id", "p1"), collect);
        new MethodChannel(dart, "com.ryanheise.just_audio.methods.p1").invokeMethod("play", Map.of(), collect);
        // A restart disposes the player, so its channel has no handler left.
        engine.simulateHotRestart();
        // A call to a channel with no handler gets an empty reply, which MethodChannel reports as
        // notImplemented.
        new MethodChannel(dart, "com.ryanheise.just_audio.methods.p1").invokeMethod("play", Map.of(), collect);

        assertEquals(List.of("ok", "ok", "none"), results);

        // Restarting without the plug-in and again after re-adding it must both complete without
        // an error.
        engine.getPlugins().remove(PelvaNorPlugin.class);
        engine.simulateHotRestart();
        engine.getPlugins().add(new PelvaNorPlugin());
        engine.simulateHotRestart();
    }
}

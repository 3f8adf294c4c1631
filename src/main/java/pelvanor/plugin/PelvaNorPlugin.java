/*
 * Flutter plugin that, on attach, builds an AudioPlayerHandler and makes it the handler of a
 * method channel, then disposes it on engine hot restart or on detach. The engine listener is kept
 * in a field so onDetachedFromEngine can unregister the same instance.
 */
package pelvanor.plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plugin method host for acting on just_audio
 *
 * Handle method channel communication between Flutter and native Android
 */
public class PelvaNorPlugin implements FlutterPlugin {
    public MethodChannel methodChannel;
    public AudioPlayerHandler audioHandler;
    private FlutterEngine.EngineLifecycleListener engineLifecycleListener;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        final Context applicationContext = binding.getApplicationContext();
        final BinaryMessenger messenger = binding.getBinaryMessenger();

        this.audioHandler = new AudioPlayerHandler(applicationContext, messenger);

        // The channel name must match the Dart side exactly, or calls never reach the handler.
        methodChannel = new MethodChannel(messenger, "com.ryanheise.just_audio.methods");
        methodChannel.setMethodCallHandler(audioHandler);

        FlutterEngine flutterEngine = binding.getFlutterEngine();
        engineLifecycleListener = new FlutterEngine.EngineLifecycleListener() {
            @Override
            public void onPreEngineRestart() {
                audioHandler.dispose();
            }

            @Override
            public void onEngineWillDestroy() {}
        };
        flutterEngine.addEngineLifecycleListener(engineLifecycleListener);

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Unregistering first stops a later restart from calling dispose on the handler that is
        // nulled below.
        binding.getFlutterEngine().removeEngineLifecycleListener(engineLifecycleListener);
        engineLifecycleListener = null;
        audioHandler.dispose();
        audioHandler = null;
        methodChannel.setMethodCallHandler(null);
    }
}

// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** An engine with no Dart VM: its DartExecutor lets a test answer for the Dart side. */
public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final FlutterEngineConnectionRegistry pluginRegistry;
    private final Set<EngineLifecycleListener> listeners = new LinkedHashSet<>();

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        pluginRegistry = new FlutterEngineConnectionRegistry(new FlutterPlugin.FlutterPluginBinding(
                this.context, this, dartExecutor, platformViewsController.getRegistry()));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeEngineLifecycleListener(EngineLifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stand-in only: what a restart of the Dart program looks like from native code. Listeners get
     * onPreEngineRestart and the Dart side's handlers are dropped; native handlers stay.
     */
    public void simulateHotRestart() {
        for (EngineLifecycleListener listener : new ArrayList<>(listeners)) listener.onPreEngineRestart();
        dartExecutor.clearDartHandlers();
    }

    /** Tells listeners, detaches the activity, removes all plug-ins and disposes live platform views. */
    public void destroy() {
        for (EngineLifecycleListener listener : new ArrayList<>(listeners)) listener.onEngineWillDestroy();
        pluginRegistry.detachFromActivity();
        pluginRegistry.removeAll();
        platformViewsController.disposeAll();
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}

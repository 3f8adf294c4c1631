// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine;

import android.app.Activity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The engine's plug-ins and the activity they are attached to. */
final class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private Activity activity;
    private ActivityPluginBinding activityBinding;
    private boolean detachedForConfigChanges;

    FlutterEngineConnectionRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        // A plug-in class already present is skipped without a word, where Flutter logs a warning
        // first.
        if (has(plugin.getClass())) return;
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    @Override
    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.get(pluginClass);
        if (plugin == null) return;
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(pluginBinding);
        plugins.remove(pluginClass);
    }

    @Override
    public void removeAll() {
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) remove(pluginClass);
    }

    @Override
    public void attachToActivity(Activity newActivity) {
        if (activity != null && activity != newActivity) detachFromActivity();
        if (activity == newActivity) return;
        boolean reattach = detachedForConfigChanges;
        detachedForConfigChanges = false;
        activity = newActivity;
        ActivityPluginBinding binding = () -> newActivity;
        activityBinding = binding;
        for (ActivityAware aware : activityAware()) {
            if (reattach) aware.onReattachedToActivityForConfigChanges(binding);
            else aware.onAttachedToActivity(binding);
        }
    }

    @Override
    public void detachFromActivityForConfigChanges() {
        if (activity == null) return;
        clearActivity();
        detachedForConfigChanges = true;
        for (ActivityAware aware : activityAware()) aware.onDetachedFromActivityForConfigChanges();
    }

    @Override
    public void detachFromActivity() {
        // Unlike Flutter, which only logs an error when no activity is attached, this stub also
        // sends onDetachedFromActivity to plug-ins left detached for config changes.
        if (activity == null && !detachedForConfigChanges) return;
        clearActivity();
        detachedForConfigChanges = false;
        for (ActivityAware aware : activityAware()) aware.onDetachedFromActivity();
    }

    private void clearActivity() {
        activity = null;
        activityBinding = null;
    }

    private List<ActivityAware> activityAware() {
        List<ActivityAware> result = new ArrayList<>();
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) result.add((ActivityAware) plugin);
        }
        return result;
    }
}

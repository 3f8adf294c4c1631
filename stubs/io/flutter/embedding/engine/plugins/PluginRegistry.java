// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine.plugins;

/** The plug-ins of one engine, at most one per class. */
public interface PluginRegistry {
    /** Attaches the plug-in to the engine (and to the activity, if one is attached); a second plug-in of the same class is ignored. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    /** Detaches (from the activity, then the engine) and removes the plug-in of this class, if any. */
    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}

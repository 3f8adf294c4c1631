// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the registered view factories and the live views. createView and disposeView stand in
 * for the Dart side asking for a platform view and dropping it.
 */
public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new LinkedHashMap<>();
    private final PlatformViewRegistry registry = (type, factory) -> factories.putIfAbsent(type, factory) == null;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public PlatformViewFactory getFactory(String viewType) {
        return factories.get(viewType);
    }

    /**
     * Creates a view as the Dart side would: creationParams go through the factory's codec (so a
     * Map arrives as a HashMap, small integers as Integer) before create is called.
     */
    public PlatformView createView(Context context, String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("No factory registered for view type: " + viewType);
        if (views.containsKey(viewId)) throw new IllegalStateException("View id already in use: " + viewId);
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        Object args = codec == null ? creationParams : codec.decodeMessage(codec.encodeMessage(creationParams));
        PlatformView view = factory.create(context, viewId, args);
        views.put(viewId, view);
        return view;
    }

    public PlatformView getView(int viewId) {
        return views.get(viewId);
    }

    /** Disposes the view with this id; unknown ids are ignored. */
    public void disposeView(int viewId) {
        PlatformView view = views.remove(viewId);
        if (view != null) view.dispose();
    }

    /** Disposes every live view (the engine calls this when destroyed). */
    public void disposeAll() {
        for (Integer id : new ArrayList<>(views.keySet())) disposeView(id);
    }
}

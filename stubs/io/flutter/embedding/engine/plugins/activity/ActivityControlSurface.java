// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** How an Activity hosting an engine attaches itself to the engine's ActivityAware plug-ins. */
public interface ActivityControlSurface {
    /** Detaches any other attached activity first; after a config-change detach, plug-ins get onReattached... instead. */
    void attachToActivity(Activity activity);

    void detachFromActivityForConfigChanges();

    void detachFromActivity();
}

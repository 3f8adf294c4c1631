// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * An activity hosting a FlutterEngine on a FragmentActivity (it can show fragments and is a
 * LifecycleOwner); nothing is drawn. onCreate takes the cached engine named by
 * getCachedEngineId(), else provideFlutterEngine(), else a new engine of its own; it attaches the
 * engine's ActivityAware plug-ins to itself, then calls configureFlutterEngine. onDestroy calls
 * cleanUpFlutterEngine, detaches the plug-ins (for config changes if the activity is being
 * recreated) and destroys the engine only if this activity created it.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else {
            flutterEngine = provideFlutterEngine(this);
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(this);
                ownsEngine = true;
            }
        }
        flutterEngine.getActivityControlSurface().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
            if (isChangingConfigurations()) flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
            else flutterEngine.getActivityControlSurface().detachFromActivity();
            if (ownsEngine) flutterEngine.destroy();
            flutterEngine = null;
            ownsEngine = false;
        }
        super.onDestroy();
    }

    /** The id of a FlutterEngineCache entry to use; by default the intent extra "cached_engine_id". */
    public String getCachedEngineId() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getStringExtra(EXTRA_CACHED_ENGINE_ID);
    }

    /** Returns an engine to use when no cached one is named; null lets the activity make its own. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine in use between onCreate and onDestroy, else null. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}

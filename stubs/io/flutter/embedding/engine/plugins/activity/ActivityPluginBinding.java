// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}

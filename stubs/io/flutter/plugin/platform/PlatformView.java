// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.platform;

import android.view.View;

/** A native view shown inside the Flutter UI. */
public interface PlatformView {
    View getView();

    void dispose();
}

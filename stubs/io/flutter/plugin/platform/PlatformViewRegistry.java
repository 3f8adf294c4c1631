// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Returns false, keeping the first factory, if the view type is already registered. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}

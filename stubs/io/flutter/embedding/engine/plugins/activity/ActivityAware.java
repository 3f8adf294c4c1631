// Stand-in for the Flutter embedding (host program) used under Robolectric.
package io.flutter.embedding.engine.plugins.activity;

/** A FlutterPlugin that also wants to know the Activity its engine is shown in. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}

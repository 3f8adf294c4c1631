// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

public interface BannerAdListener {
    default void onLoadFailed(MBridgeIds ids, String message) {
    }

    default void onLoadSuccessed(MBridgeIds ids) {
    }

    default void onLogImpression(MBridgeIds ids) {
    }

    default void onClick(MBridgeIds ids) {
    }

    default void onLeaveApp(MBridgeIds ids) {
    }

    default void showFullScreen(MBridgeIds ids) {
    }

    default void closeFullScreen(MBridgeIds ids) {
    }

    default void onCloseBanner(MBridgeIds ids) {
    }
}

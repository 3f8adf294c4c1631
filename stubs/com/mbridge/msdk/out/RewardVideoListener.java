// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    default void onLoadSuccess(MBridgeIds ids) {
    }

    default void onVideoLoadSuccess(MBridgeIds ids) {
    }

    default void onVideoLoadFail(MBridgeIds ids, String error) {
    }

    default void onAdShow(MBridgeIds ids) {
    }

    default void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
    }

    default void onShowFail(MBridgeIds ids, String error) {
    }

    default void onVideoAdClicked(MBridgeIds ids) {
    }

    default void onVideoComplete(MBridgeIds ids) {
    }

    default void onEndcardShow(MBridgeIds ids) {
    }
}

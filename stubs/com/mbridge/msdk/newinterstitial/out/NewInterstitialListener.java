// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface NewInterstitialListener {
    default void onLoadCampaignSuccess(MBridgeIds ids) {
    }

    default void onResourceLoadSuccess(MBridgeIds ids) {
    }

    default void onResourceLoadFail(MBridgeIds ids, String error) {
    }

    default void onAdShow(MBridgeIds ids) {
    }

    default void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
    }

    default void onShowFail(MBridgeIds ids, String error) {
    }

    default void onAdClicked(MBridgeIds ids) {
    }

    default void onVideoComplete(MBridgeIds ids) {
    }

    default void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
    }

    default void onEndcardShow(MBridgeIds ids) {
    }
}

/*
 * Gives the app one rewarded placement by passing every call to a PlacementRewardAd built for its
 * placementId, and holds no other state. Loading, readiness, showing, reporting, stopping and
 * destroying all go to that single object.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import app.reward.PlacementRewardAd;

/**
 * The app's rewarded ad of one placement, over PlacementRewardAd.
 */
public class OptReward {
    private final PlacementRewardAd placement;

    public OptReward(String placementId) {
        placement = new PlacementRewardAd(placementId);
    }

    public void loadAd(boolean autoLoad, OptAdLoadListener listener) {
        placement.load(autoLoad, listener);
    }

    public boolean isLoadComplete() {
        // isLoadComplete answers with PlacementRewardAd.isReady, while the isReady methods below
        // return ad info for a position.
        return placement.isReady();
    }

    /** The best cached ad, or null. */
    public OptAdInfo isReady() {
        // The no-argument form uses the position "default", like the native and rewarded
        // interstitial classes.
        return placement.getAdInfo("default");
    }

    public OptAdInfo isReady(String positionId) {
        return placement.getAdInfo(positionId);
    }

    public IRenderView show(Activity activity, String positionId, OptAdShowListener listener) {
        return placement.show(activity, positionId, listener);
    }

    public void shouldShow(String positionId) {
        placement.report(positionId);
    }

    public void stopAutoLoad() {
        placement.stopAutoLoad();
    }

    public void destroy() {
        placement.destroy();
    }
}

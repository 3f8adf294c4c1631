/*
 * Wraps one PlacementAd created for the placement id and forwards every call to it, filling in
 * defaults: position "default" for isReady() and unmuted (false) for the three-argument show.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ad.manager.PlacementAd;

/**
 * The app's interstitial ad of one placement, over PlacementAd.
 */
public class OptInterstitial {
    /**
     * Final and created once in the constructor, so each OptInterstitial stays bound to one
     * placement for its life.
     */
    private final PlacementAd placement;

    public OptInterstitial(String placementId) {
        placement = new PlacementAd(placementId);
    }

    public void loadAd(boolean autoLoad, OptAdLoadListener listener) {
        placement.load(autoLoad, listener);
    }

    public boolean isLoadComplete() {
        return placement.isLoadComplete();
    }

    /** The best cached ad, or null. */
    public OptAdInfo isReady() {
        return placement.getCachedAd("default");
    }

    /**
     * Despite the name, this returns the cached ad itself rather than a boolean; check it for null
     * before calling show.
     */
    public OptAdInfo isReady(String positionId) {
        return placement.getCachedAd(positionId);
    }

    public IRenderView show(Activity activity, String positionId, OptAdShowListener listener) {
        return placement.showAd(activity, positionId, false, listener);
    }

    public IRenderView show(Activity activity, String positionId, boolean isMuted, OptAdShowListener listener) {
        return placement.showAd(activity, positionId, isMuted, listener);
    }

    /**
     * Forwards only the position id to reportAdEvent; it neither loads nor shows.
     */
    public void shouldShow(String positionId) {
        placement.reportAdEvent(positionId);
    }

    public void stopAutoLoad() {
        placement.stopAutoLoad();
    }

    /**
     * Forwards to PlacementAd.destroy; the final field still refers to the same PlacementAd
     * afterwards.
     */
    public void destroy() {
        placement.destroy();
    }
}

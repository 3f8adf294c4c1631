package com.jalvator.ads.optAdApi.ad;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.banner.loader.BannerPlacement;

/**
 * The app's banner of one placement, over BannerPlacement. A show with nothing cached fails at once
 * and tells the listener onAdDelayReady when a banner arrives.
 */
public class OptBanner {
    private final BannerPlacement placement;

    public OptBanner(String placementId, OptBannerType type) {
        placement = new BannerPlacement(placementId, type);
    }

    public void loadAd(boolean autoLoad, OptAdLoadListener listener) {
        placement.load(autoLoad, listener);
    }

    public IRenderView show(ViewGroup container, int color, String positionId, OptAdRenderShowListener listener) {
        return placement.showAd(container, color, positionId, listener);
    }

    public IRenderView show(ViewGroup container, String positionId, OptAdRenderShowListener listener) {
        return placement.showAdDefault(container, positionId, listener);
    }
}

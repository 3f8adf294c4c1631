package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdInfo;

/**
 * For ads rendered into a view: also told when a delayed ad becomes ready and when it refreshes.
 */
public interface OptAdRenderShowListener extends OptAdShowListener {
    void onAdDelayReady();

    void onAdRefresh(OptAdInfo info);
}

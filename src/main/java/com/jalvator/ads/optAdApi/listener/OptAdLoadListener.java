package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

public interface OptAdLoadListener {
    /**
     * A load was refused because the placement is already loading.
     */
    void cannotConcurrencyLoadByPlacementIsLoading();

    void onAdLoadEnd(OptStatus status, OptAdInfo info, OptAdError error);

    void onAdLoadFirst(OptAdInfo info);
}

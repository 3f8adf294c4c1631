package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;

/**
 * Also told the outcome of each instance of the waterfall.
 */
public interface OptAdLoadExListener extends OptAdLoadListener {
    void onInstanceLoadEnd(OptStatus status, OptAdInfo info, OptAdError error);
}

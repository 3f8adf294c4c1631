/*
 * Callbacks for a shown ad. OptNative and OptRewardInterstitial call onAdShowFailed with a null
 * info when they have no usable ad, so implementations must accept null there.
 */
package com.jalvator.ads.optAdApi.listener;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;

public interface OptAdShowListener {
    void onAdClicked(OptAdInfo info);

    void onAdClose(OptAdInfo info);

    void onAdReward(OptAdInfo info, int status);

    void onAdShowFailed(OptAdInfo info, OptAdError error);

    void onAdShowSuccess(OptAdInfo info);

    void onAdmobPingBack(OptAdInfo info);
}

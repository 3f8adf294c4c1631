package request;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;

import ad.params.AdPaid;

/**
 * What a cache entry (ads.cache.AdCache) tells the loader that requested its ad.
 */
public interface AdRequest2 {
    void onLoaded(int adType, String placementId, OptAdInfoInner adInfo, ActualAd ad);

    void onError(int adType, int code, int subCode, String msg, String placementId);

    /** Cache the ad (it loaded outside the normal success path). */
    void onComplete();

    void onRender(OptAdInfoInner adInfo, ActualAd ad);

    void onShow(int adType, OptAdInfoInner adInfo, ActualAd ad);

    void onClick(int adType, OptAdInfoInner adInfo, ActualAd ad);

    void onClose(int adType, OptAdInfoInner adInfo, ActualAd ad);

    void onReward(int adType, OptAdInfoInner adInfo, ActualAd ad, int rewardType);

    void onStatus(int status);

    void onFill(OptAdInfoInner adInfo, ActualAd ad);

    void onEcpm(double ecpm);

    void onEcpmWithSub(double ecpm, int subPlatformId);

    void onPaid(AdPaid adPaid, OptAdInfoInner adInfo, ActualAd ad);

    void onFailed(int adType, OptAdInfoInner adInfo, ActualAd ad, int code, int thirdCode, String msg);
}

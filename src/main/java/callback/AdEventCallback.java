package callback;

import com.jalvator.ads.optActualAd.ad.ActualAd;

import ad.params.AdPaid;

/**
 * An ad's events as ActualAd reports them to the cache entry that holds it (ads.cache.AdCache).
 */
public interface AdEventCallback {
    /** A load that ended after its timeout succeeded. */
    void onLoadSuccess(int adType, int platformId, String adId, ActualAd ad);

    /** The pending load succeeded. */
    void onLoadPendingSuccess(int adType, int platformId, String adId, ActualAd ad);

    void onLoadFail(int adType, int platformId, String adId, int code, int thirdCode, String msg, ActualAd ad);

    void onShowSuccess(int adType, int platformId, String adId, ActualAd ad);

    void onShowFailed(int adType, int platformId, String adId, int code, int thirdCode, String msg, ActualAd ad);

    void onClick(int adType, int platformId, String adId, ActualAd ad);

    void onClose(int adType, int platformId, String adId, ActualAd ad);

    void onAdRewarded(int adType, int platformId, String adId, int rewardType, ActualAd ad);

    void onAdRequest(int platformId, String adId, ActualAd ad);

    void onAdPaid(AdPaid adPaid, ActualAd ad);

    void onEcpm(double ecpm);

    /** The loaded ad's price (weighted) is known. */
    void onEcpmUpdate(double ecpm);

    /** The network reported the shown ad's price. */
    void onEcpmReported(double ecpm);

    void onEcpmWithSub(double ecpm, int subPlatformId);

    void onIndex(int index);
}

/*
 * Receives the ad events that AdEventDispatcher forwards, covering load, show, click, reward,
 * close, pricing and failure; with no listener set they are dropped.
 */
package ads.platform;

import androidx.annotation.Nullable;

import ad.params.AdPaid;

public interface AdEventListener {

    void onRevenue(double profit);

    void onErrorCode(int error);

    void onBid(double price, int type);

    void onSizeChanged(int width, int height);

    void onImpression(AdPaid adPaid);

    void onClose();

    void onReward(int reward);

    /**
     * Receives null when bid info is cleared through clearBidInfo.
     */
    void onBidInfo(@Nullable AdPaid adPaid);

    void onClick(int source);

    void onShow();

    void onLoad(int errorCode, int element, String subErrorMessage);

    void onStatus(int status);

    void onEcpm(double invalid);

    void onDuration(int backgroundTime);

    void onFailure(int adType, int sourceCode, String message);

    void onInit();

    void onComplete();

}

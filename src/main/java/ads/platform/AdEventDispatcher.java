/*
 * Base for the per-format ad adapters, forwarding each ad event to the AdEventListener given at
 * construction. Every report method is a no-op while the listener is null, so adapters can report
 * without checking it.
 */
package ads.platform;

import androidx.annotation.Nullable;

import ad.params.AdPaid;

public abstract class AdEventDispatcher<T>{
    /**
     * Stays -1 until setPriority assigns a value.
     */
    public int priority = -1;
    /**
     * Public and reassignable; setting it to null silences all reports.
     */
    public AdEventListener listener;

    public AdEventDispatcher(AdEventListener listener){
        this.listener = listener;
    }

    /**
     * 上报价格
     */
    public void reportEcpm(double ecpm) {
        if (listener != null) listener.onEcpm(ecpm);
    }

    /**
     * 上报收益
     */
    public void reportRevenue(double revenue) {
        if (listener != null) listener.onRevenue(revenue);
    }

    public void reportErrorCode(int errorCode) {
        if (listener != null) listener.onErrorCode(errorCode);
    }

    public void reportBid(double price, int dimension) {
        if (listener != null) listener.onBid(price, dimension);
    }

    public void reportShow() {
        if (listener != null) listener.onShow();
    }

    public void reportClick(int clickCount) {
        if (listener != null) listener.onClick(clickCount);
    }

    public void reportClose() {
        if (listener != null) listener.onClose();
    }

    public void reportReward(int amount) {
        if (listener != null) listener.onReward(amount);
    }


    public void reportSize(int w, int h) {
        if (listener != null) listener.onSizeChanged(w, h);
    }

    public void reportFailure(int sourceCode, int platformCode, String message) {
        if (listener != null) listener.onFailure(sourceCode, platformCode, message);
    }

    public void reportComplete() {
        if (listener != null) listener.onComplete();
    }

    public void reportStatus(int status) {
        if (listener != null) listener.onStatus(status);
    }

    /**
     * Acts only for listeners implementing AdEventListenerExtended; for others, including null, it
     * does nothing.
     */
    public void reportExtended() {
        if (listener instanceof AdEventListenerExtended) {
            ((AdEventListenerExtended) listener).reportExtended();
        }
    }

    public void reportImpression(AdPaid adPaid) {
        // A null adPaid is dropped rather than forwarded.
        if (listener != null && adPaid != null) {
            listener.onImpression(adPaid);
        }
    }

    /**
     * 加载回调
     */
    public void reportLoad(int networkId,int sourceCode,String message) {
        // Arguments are forwarded in order, so onLoad's first parameter receives networkId.
        if (listener != null) listener.onLoad(networkId,sourceCode,message);
    }

    /**
     * 初始化回调
     */
    public void reportInit(){
        if(listener != null){
            listener.onInit();
        }
    }

    public void reportDuration(int duration){
        if (listener != null) listener.onDuration(duration);
    }

    /**
     * Same effect as setBidInfo(null).
     */
    public void clearBidInfo() {
        if (listener != null) listener.onBidInfo(null);
    }

    public void setBidInfo(@Nullable AdPaid bidInfo) {
        if (listener != null) listener.onBidInfo(bidInfo);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

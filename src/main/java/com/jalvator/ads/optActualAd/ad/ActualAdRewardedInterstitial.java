/*
 * Wraps one rewarded-interstitial ad held in an AppOpenAdapter, with the same load, show and
 * release cycle as the rewarded wrapper. loadInternal wires a listener that forwards each platform
 * event to a base-class hook and then starts a bid or a parameter load. show returns true only
 * when the adapter accepts the show. Otherwise it reports one failure through onShowFailed. The
 * interstitialAd field is shared by show, isExpired and destroy: expiry, auto-load or a close
 * releases the adapter.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.Map;

import ad.params.AdPaid;

import show.AdPlatformFactory;
import factory.AdPlatformLookup;

import ads.core.SdkConfigManager;

import ads.platform.AdEventListener;
import ads.platform.AppOpenAdapter;

import callback.AdEventCallback;

import ads.report.AdReporter;

public class ActualAdRewardedInterstitial extends ActualAd {
    public final String TAG = ActualAdRewardedInterstitial.class.getSimpleName();

    /**
     * Set in loadInternal and set to null by destroy. show fails and isExpired returns true
     * whenever it is null.
     */
    public AppOpenAdapter<?> interstitialAd;
    public boolean showCalled = false;

    public ActualAdRewardedInterstitial(int adId, String placementId, AdEventCallback eventCallback) {
        super(6, adId, placementId, eventCallback);
    }

    /**
     * Returns a boolean instead of the wrapper. false follows exactly one onShowFailed call, and
     * true means the adapter's show(activity) accepted the request.
     */
    public boolean show(Activity activity, final OptAdShowListener showListener) {
        startShowTimeout();

        AdReporter.reportAdInfo(getAdInfoInner(), getPositionId());
        showCalled = true;
        this.showListener = showListener;

        boolean isPlatformInit = SdkConfigManager.getInstance().isPlatformReady(platformId);
        // The checks run in this order: readiness, then load success, then isExpired. isExpired
        // only runs when the first two pass, and it destroys the adapter before returning true.
        if (!isPlatformInit || !isLoadSuccess() || isExpired()) { //showError
            // The cause is re-derived to pick the error code. If the platform isn't ready,
            // NOT_INIT is reported even when the load also failed.
            if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;
                onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
            } else if (!isLoadSuccess()) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
                onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
            } else if (isExpired()) {
                OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED;
                onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
            }
            return false;
        }

        if (interstitialAd != null && interstitialAd.show(activity)) {
            return true;
        }

        // Reaching here means either no adapter, for example because isExpired or a close released
        // it, or an adapter whose show returned false.
        if (interstitialAd == null) {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
            onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
        } else {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
            onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
        }

        return false;
    }

    @Keep
    @Override
    public void destroy() {
        try {
            if (interstitialAd != null) {
                // Calls the adapter's load() and then clears the field. A throw is printed and
                // swallowed, and the field is kept in that case.
                interstitialAd.load();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isExpired() {
        // Example: if the base reports not expired but isAutoLoad() is true, the adapter is
        // destroyed and true is returned. If both are false, false is returned and the adapter is
        // kept.
        boolean expired = super.isExpired();
        if (expired && interstitialAd != null) {
            interstitialAd.onPause();
        }

        if (interstitialAd != null) {
            boolean destroy = expired || interstitialAd.isAutoLoad();
            if (destroy) {
                destroy();
            }
            return destroy;
        }

        // An absent adapter always counts as expired, and destroy is harmless with a null field.
        destroy();
        return true;
    }

    @Override
    public boolean forceClose() {
        return false;
    }

    @Override
    public void loadInternal(@NonNull Map<String, Object> extraParams) {
        // When the platform isn't ready, the load fails with -2004 before anything is created.
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            onLoadFail(-2004, 0, "load rewarded Interstitial, platform no init platformId = " + platformId);
            return;
        }

        // Callback names don't match the hooks they forward to: onInit reports a show success,
        // onLoad a show failure and onShow a click. The hooks, not the names, define the
        // behaviour.
        AdEventListener platformListener = new AdEventListener() {

            @Override
            public void onComplete() {
                ActualAdRewardedInterstitial.this.onLoadSuccess();
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                ActualAdRewardedInterstitial.this.onLoadFail(code, subCode, msg);
            }

            @Override
            public void onInit() {
                ActualAdRewardedInterstitial.this.onShowSuccess();
            }

            @Override
            public void onLoad(int code, int subCode, String msg) {
                ActualAdRewardedInterstitial.this.onShowFailed(code, subCode, msg);
            }

            @Override
            public void onClose() {
                // The adapter is released after the close is forwarded, so the next show reports
                // ERROR_SHOW_ERROR_IS_NULL or expired.
                ActualAdRewardedInterstitial.this.onClose();
                destroy();
            }

            @Override
            public void onShow() {
                ActualAdRewardedInterstitial.this.onClick();
            }

            @Override
            public void onBidInfo(@Nullable AdPaid adPaid) {
                ActualAdRewardedInterstitial.this.reportEcpm(adPaid);
            }

            @Override
            public void onRevenue(double ecpm) {
                ActualAdRewardedInterstitial.this.notifyEcpm(ecpm);
            }

            @Override
            public void onEcpm(double ecpm) {
                ActualAdRewardedInterstitial.this.onEcpmReceived(ecpm);
            }

            @Override
            public void onImpression(AdPaid adPaid) {
                ActualAdRewardedInterstitial.this.handleEcpmPingBack(adPaid);
            }

            // Unlike the rewarded wrapper, rewards only go through dispatchReward and
            // dispatchSubReward here; eventCallback isn't called.
            @Override
            public void onReward(int rewardCount) {
                ActualAdRewardedInterstitial.this.dispatchReward(rewardCount);
            }

            @Override
            public void onErrorCode(int index) {
                ActualAdRewardedInterstitial.this.notifyIndex(index);
            }

            @Override
            public void onBid(double ecpm, int index) {
                ActualAdRewardedInterstitial.this.notifyEcpmWithSub(ecpm, index);
            }

            @Override
            public void onStatus(int index) {
                ActualAdRewardedInterstitial.this.onSubLoadSuccess(index);
            }

            @Override
            public void onDuration(int index) {
                ActualAdRewardedInterstitial.this.onSubShowSuccess(index);
            }

            @Override
            public void onClick(int index) {
                ActualAdRewardedInterstitial.this.onSubClick(index);
            }

            @Override
            public void onSizeChanged(int index, int rewardCount) {
                ActualAdRewardedInterstitial.this.dispatchSubReward(index, rewardCount);
            }
        };

        AdPlatformFactory factory = AdPlatformLookup.getFactory(platformId);
        // A missing factory is reported with -2004, the same code as the not-ready case above.
        if (factory == null) {
            onLoadFail(-2004, 0, "load rewarded Interstitial, platform no find platformId = " + platformId);
            return;
        }

        try {
            // A null adapter or any throw during setup or loading ends in the catch below as a
            // -2006 load failure.
            interstitialAd = factory.createAppOpenAdapter(platformListener);
            interstitialAd.setPriority(platformId);

            // Non-empty bid info goes to showWithParams without the caller's extraParams.
            // Otherwise the base fills them before loadWithParams.
            if (getBidInfo() != null && !getBidInfo().isEmpty()) {
                interstitialAd.showWithParams(adId, getBidInfo());
            } else {
                Map<String, Object> finalExtraParams = fillExtraParams(extraParams);
                interstitialAd.loadWithParams(adId, finalExtraParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFail(-2006, 0, "load rewarded Interstitial exception, platformId = " + platformId + "error : " + ThrowableLogHelper.exception(e));
        }

    }

}

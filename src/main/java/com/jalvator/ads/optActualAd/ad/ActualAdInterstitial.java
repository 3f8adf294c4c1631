/*
 * Wraps one platform InterstitialAdapter as an interstitial ad inside the ActualAd lifecycle,
 * passing 2 as the first base-class argument. loadInternal checks the platform, builds the adapter
 * through the platform factory and forwards each adapter callback to a base-class event. show then
 * checks readiness and calls the adapter on the caller's thread. isExpired, close and destroy
 * share interstitialAd: expiry or a close destroys the adapter and clears the field, so later
 * shows fail.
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

import show.AdPlatformFactory;
import factory.AdPlatformLookup;

import ads.platform.InterstitialAdapter;
import ads.platform.AdEventListener;

import ads.core.SdkConfigManager;

import callback.AdEventCallback;

import ads.report.AdReporter;

import ad.params.AdPaid;

public class ActualAdInterstitial extends ActualAd {

    public final String className = ActualAdInterstitial.class.getSimpleName();
    public InterstitialAdapter<?> interstitialAd;
    public boolean shown = false;
    /**
     * Set by destroy and never cleared in this class.
     */
    public boolean destroyed = false;

    public ActualAdInterstitial(int placeType, String unitId, AdEventCallback eventCallback) {
        super(2, placeType, unitId, eventCallback);
    }

    /**
     * The adapter is called on the caller's thread, so the result reflects its answer: this only
     * when showWithFallback returns true, null on any failure. The activity may be null and is
     * passed on unchanged with the immediately flag.
     */
    public ActualAdInterstitial show(@Nullable Activity activity, boolean immediately, OptAdShowListener showListener) {
        startShowTimeout();
        AdReporter.reportAdInfo(getAdInfoInner(), getPositionId());
        shown = true;
        this.showListener = showListener;
        // The conditions short-circuit, so isExpired, which may destroy the adapter, runs only
        // once the platform is ready and the load succeeded.
        if (SdkConfigManager.getInstance().isPlatformReady(platformId) && isLoadSuccess() && !isExpired()) {
            if (interstitialAd != null && interstitialAd.showWithFallback(activity, immediately)) {
                return this;
            }
            if (interstitialAd == null) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
                onShowFailed(error.getCode(), 0, error.getMsg());
            } else {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
                onShowFailed(error.getCode(), 0, error.getMsg());
            }
            return null;
        }
        // If the first isExpired call destroyed the adapter, this second call returns true too and
        // IS_EXPIRED is reported. Example: ready platform, loaded ad, base expiry true, so the
        // first check clears the field and the second returns true.
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;
            onShowFailed(error.getCode(), 0, error.getMsg());
        } else if (!isLoadSuccess()) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
            onShowFailed(error.getCode(), 0, error.getMsg());
        } else if (isExpired()) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED;
            onShowFailed(error.getCode(), 0, error.getMsg());
        }
        return null;
    }

    /**
     * destroyed goes true first; then the adapter's load() is called and the reference dropped,
     * with exceptions printed and swallowed, so repeat calls only set the flag again.
     */
    @Override
    @Keep
    public void destroy() {
        destroyed = true;
        try {
            if (null != this.interstitialAd) {
                this.interstitialAd.load();
                this.interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter's isAutoLoad(), or false when there is no adapter.
     */
    @Override
    public boolean forceClose() {
        if (interstitialAd != null) {
            return interstitialAd.isAutoLoad();
        }
        return false;
    }

    /**
     * Expiry is the base result ORed with the adapter's isReady(); onPause() runs first when the
     * base check alone says expired, a true result destroys the adapter, and without an adapter
     * the ad always counts as expired.
     */
    @Override
    public boolean isExpired() {
        boolean currentExpired = super.isExpired();
        if (currentExpired && interstitialAd != null) {
            interstitialAd.onPause();
        }
        if (null != interstitialAd) {
            boolean expired = currentExpired || interstitialAd.isReady();
            if (expired) {
                destroy();
            }
            return expired;
        } else {
            destroy();
            return true;
        }
    }


    @Override
    public void loadInternal(@NonNull Map<String, Object> extras) {
        // Load failures use -2004 when the platform is not ready, -2007 when no factory is found
        // and -2006 when building or starting the adapter throws, including a null adapter
        // reaching setPriority.
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            onLoadFail(-2004, 0, "load interstitial, platform no init platformId = " + platformId);
            return;
        }

        // Callback names differ from the events they raise: onComplete is load success, onInit
        // show success, onLoad show failure, onShow a click, and onStatus and onDuration the
        // sub-level load and show successes.
        final AdEventListener interstitialAdListener = new AdEventListener() {

            @Override
            public void onClose() {
                // Closing also destroys the adapter, so a closed interstitial cannot be shown
                // again from this object.
                ActualAdInterstitial.this.onClose();
                ActualAdInterstitial.this.destroy();
            }

            @Override
            public void onComplete() {
                ActualAdInterstitial.this.onLoadSuccess();
            }

            @Override
            public void onFailure(int code, int errType, String message) {
                ActualAdInterstitial.this.onLoadFail(code, errType, message);
            }

            @Override
            public void onInit() {
                ActualAdInterstitial.this.onShowSuccess();
            }

            @Override
            public void onStatus(int errType) {
                ActualAdInterstitial.this.onSubLoadSuccess(errType);
            }

            @Override
            public void onLoad(int code, int errType, String errMsg) {
                ActualAdInterstitial.this.onShowFailed(code, errType, errMsg);
            }

            @Override
            public void onDuration(int errorCode) {
                ActualAdInterstitial.this.onSubShowSuccess(errorCode);
            }

            @Override
            public void onReward(int rewardCode) {
                ActualAdInterstitial.this.dispatchReward(rewardCode);
            }

            @Override
            public void onSizeChanged(int rewardCode, int erlType) {
                ActualAdInterstitial.this.dispatchSubReward(rewardCode, erlType);
            }

            @Override
            public void onClick(int erlType) {
                ActualAdInterstitial.this.onSubClick(erlType);
            }

            @Override
            public void onShow() {
                ActualAdInterstitial.this.onClick();
            }

            @Override
            public void onEcpm(double ecpm) {
                ActualAdInterstitial.this.onEcpmReceived(ecpm);
            }

            @Override
            public void onBid(double ecpm, int erlType) {
                ActualAdInterstitial.this.notifyEcpmWithSub(ecpm, erlType);
            }

            @Override
            public void onRevenue(double ecpm) {
                ActualAdInterstitial.this.notifyEcpm(ecpm);
            }

            @Override
            public void onErrorCode(int index) {
                ActualAdInterstitial.this.notifyIndex(index);
            }

            @Override
            public void onImpression(AdPaid info) {
                ActualAdInterstitial.this.handleEcpmPingBack(info);
            }

            @Override
            public void onBidInfo(@Nullable AdPaid info) {
                ActualAdInterstitial.this.reportEcpm(info);
            }
        };

        final AdPlatformFactory platformFactory = AdPlatformLookup.getFactory(platformId);
        if (platformFactory == null) {
            onLoadFail(-2007,
                    0,
                    "load interstitial, platform no find platformId = " + platformId);
            return;
        }
        try {
            interstitialAd = platformFactory.createInterstitialAdapter(interstitialAdListener);
            interstitialAd.setPriority(platformId);
            // Without bid info, extras go through fillExtraParams and then loadWithParams; with
            // bid info, showWithParams gets only the ad id and the bid info, so extras is not
            // used.
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                extras = fillExtraParams(extras);
                interstitialAd.loadWithParams(adId, extras);
            } else {
                interstitialAd.showWithParams(adId, getBidInfo());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFail(-2006,
                    0,
                    "load interstitial exception, platformId = " + platformId + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}

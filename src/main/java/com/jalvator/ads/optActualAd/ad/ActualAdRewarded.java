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
import ads.platform.SplashAdapter;

import callback.AdEventCallback;

import ads.report.AdReporter;

public class ActualAdRewarded extends ActualAd {
    public final String TAG = ActualAdRewarded.class.getSimpleName();

    public SplashAdapter<?> rewardedAd;
    public boolean showCalled = false;

    @Override
    public boolean forceClose() {
        return false;
    }

    public ActualAdRewarded(int adId, String placementId, AdEventCallback eventCallback) {
        super(4, adId, placementId, eventCallback);
    }

    public ActualAdRewarded show(Activity activity, final OptAdShowListener showListener) {
        // The show timeout is armed before any check, so it runs even when show() fails early
        // below.
        startShowTimeout();
        
        AdReporter.reportAdInfo(getAdInfoInner(), getPositionId());
        showCalled = true;
        this.showListener = showListener;

        boolean isPlatformInit = SdkConfigManager.getInstance().isPlatformReady(platformId);
        // isExpired() has side effects. When it returns true, the adapter is already destroyed and
        // nulled, so the repeated isExpired() in the else-if chain again returns true and the
        // expired error is still chosen. Failure precedence is not initialized, then not loaded,
        // then expired, and each failure returns null.
        if (!isPlatformInit || !isLoadSuccess() || isExpired()) { //showError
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
            return null;
        }

        // Returns this only when the adapter accepted the show. A false from show(activity) is
        // reported as CALL_SHOW_ERROR.
        if (rewardedAd != null && rewardedAd.show(activity)) {
            return this;
        }

        if (rewardedAd == null) {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
            onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
        } else {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
            onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
        }


        return null;
    }

    @Keep
    @Override
    public void destroy() {
        // No destroyed flag is kept here. The field is cleared only if the adapter call does not
        // throw, so a repeat call after success is a no-op.
        try {
            if (rewardedAd != null) {
                rewardedAd.load();
                rewardedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isExpired() {
        boolean expired = super.isExpired();

        if (expired && rewardedAd != null) {
            rewardedAd.onPause();
        }

        if (rewardedAd != null) {
            boolean destroy = expired || rewardedAd.isAutoLoad();
            if (destroy) {
                destroy();
            }
            return destroy;
        }


        destroy();
        return true;
    }

    @Override
    public void loadInternal(@NonNull Map<String, Object> extraParams) {
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            onLoadFail(-2004, 0, "load rewarded, platform no init platformId = " + platformId);
            return;
        }

        // The listener is built before the factory lookup. It forwards adapter events to this
        // instance, with extra handling for close and rewards.
        AdEventListener platformListener = new AdEventListener() {

            @Override
            public void onComplete() {
                ActualAdRewarded.this.onLoadSuccess();
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                ActualAdRewarded.this.onLoadFail(code, subCode, msg);
            }

            @Override
            public void onInit() {
                ActualAdRewarded.this.onShowSuccess();
            }

            @Override
            public void onLoad(int code, int subCode, String msg) {
                ActualAdRewarded.this.onShowFailed(code, subCode, msg);
            }

            @Override
            public void onClose() {
                // The adapter is released after every close, so a closed rewarded ad cannot be
                // shown again without a new load().
                ActualAdRewarded.this.onClose();
                destroy();
            }

            @Override
            public void onShow() {
                ActualAdRewarded.this.onClick();
            }

            @Override
            public void onImpression(@Nullable AdPaid adPaid) {
                ActualAdRewarded.this.reportEcpm(adPaid);
            }

            @Override
            public void onEcpm(double ecpm) {
                ActualAdRewarded.this.onEcpmReceived(ecpm);
            }

            @Override
            public void onRevenue(double ecpm) {
                ActualAdRewarded.this.notifyEcpm(ecpm);
            }

            @Override
            public void onBidInfo(AdPaid adPaid) {
                ActualAdRewarded.this.handleEcpmPingBack(adPaid);
            }

            @Override
            public void onReward(int rewardCount) {
                // eventCallback hears of the reward before the base-class dispatch runs. A null
                // callback skips only that first notice.
                if (eventCallback != null) {
                    eventCallback.onAdRewarded(adType, platformId, adId, rewardCount, ActualAdRewarded.this);
                }
                ActualAdRewarded.this.dispatchReward(rewardCount);
            }

            @Override
            public void onErrorCode(int index) {
                ActualAdRewarded.this.notifyIndex(index);
            }

            @Override
            public void onBid(double ecpm, int index) {
                ActualAdRewarded.this.notifyEcpmWithSub(ecpm, index);
            }

            @Override
            public void onStatus(int index) {
                ActualAdRewarded.this.onSubLoadSuccess(index);
            }

            @Override
            public void onDuration(int index) {
                ActualAdRewarded.this.onSubShowSuccess(index);
            }

            @Override
            public void onClick(int index) {
                ActualAdRewarded.this.onSubClick(index);
            }

            @Override
            public void onSizeChanged(int index, int rewardCount) {
                if (eventCallback != null) {
                    // Here eventCallback gets index as its fourth argument, and rewardCount goes
                    // only to dispatchSubReward.
                    eventCallback.onAdRewarded(adType, platformId, adId, index, ActualAdRewarded.this);
                }
                ActualAdRewarded.this.dispatchSubReward(index, rewardCount);
            }

        };

        AdPlatformFactory factory = AdPlatformLookup.getFactory(platformId);
        if (factory == null) {
            onLoadFail(-2007, 0, "load rewarded, platform no find platformId = " + platformId);
            return;
        }

        try {
            // Adapter creation sits inside the try, so a null adapter fails at setPriority and is
            // reported as -2006, not -2007.
            rewardedAd = factory.createSplashAdapter(platformListener);
            rewardedAd.setPriority(platformId);

            if (getBidInfo() != null && !getBidInfo().isEmpty()) {
                rewardedAd.showWithParams(adId, getBidInfo());
            } else {
                Map<String, Object> finalExtraParams = fillExtraParams(extraParams);
                rewardedAd.loadWithParams(adId, finalExtraParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFail(-2006, 0, "load rewarded exception, platformId = " + platformId + "error : " + ThrowableLogHelper.exception(e));
        }
    }

}

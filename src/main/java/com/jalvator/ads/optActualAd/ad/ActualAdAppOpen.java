/*
 * Wraps one platform RewardedAdapter as an app-open ad inside the ActualAd lifecycle. loadInternal
 * checks the platform, builds the adapter through the platform factory and forwards each adapter
 * callback to a base-class event. show later checks readiness and hands the actual display to a
 * background task. isExpired and destroy share the appOpenAd field: an expired check destroys the
 * adapter and clears the field, so any later show reports an error.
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

import executor.TaskExecutor;

import ads.platform.RewardedAdapter;
import ads.platform.AdEventListener;

import ads.core.SdkConfigManager;

import ads.report.AdReporter;

import callback.AdEventCallback;

import ad.params.AdPaid;

import show.AdPlatformFactory;
import factory.AdPlatformLookup;

/**
 * App-open ad that wraps one platform RewardedAdapter. It passes 5 as the first base-class
 * argument.
 */
public class ActualAdAppOpen extends ActualAd {

    public final String className = ActualAdAppOpen.class.getSimpleName();
    /**
     * Passed as the first argument to both adapter start calls in loadInternal.
     */
    public final int adSubType;
    public RewardedAdapter<?> appOpenAd;
    public boolean shown = false;

    public ActualAdAppOpen(int placeType, String unitId, int adSubType, AdEventCallback eventCallback) {
        super(5, placeType, unitId, eventCallback);
        this.adSubType = adSubType;
    }

    /**
     * Starts the show timeout and reports ad info before any check, so both happen even when
     * showing fails. On success it returns this at once and the display runs on TaskExecutor, so a
     * later adapter failure arrives only through onShowFailed; each failure path returns null.
     */
    public ActualAdAppOpen show(Activity activity, OptAdShowListener showListener) {
        startShowTimeout();
        AdReporter.reportAdInfo(getAdInfoInner(), getPositionId());
        shown = true;
        this.showListener = showListener;
        if (SdkConfigManager.getInstance().isPlatformReady(platformId) && isLoadSuccess() && !isExpired()) {
            TaskExecutor.getInstance().execute(() -> {
                doShow(activity);
            });
            return this;
        }
        // isExpired has side effects: if the call in the condition found the ad expired, it
        // destroyed the adapter and cleared appOpenAd, so this second call returns true again and
        // IS_EXPIRED is reported. Example: platform ready, load succeeded, base expiry true, so
        // the condition fails, the adapter is destroyed and the third branch fires.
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

    private void doShow(Activity act) {
        // Tells a missing adapter apart from one whose show(act) returned false, giving IS_NULL or
        // CALL_SHOW_ERROR.
        if (appOpenAd == null || !appOpenAd.show(act)) {
            if (appOpenAd == null) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
                onShowFailed(error.getCode(), 0, error.getMsg());
            } else {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
                onShowFailed(error.getCode(), 0, error.getMsg());
            }
        }
    }

    /**
     * Calls load() on the adapter and then drops the reference; exceptions are printed and
     * swallowed, and a repeat call does nothing because the field is already null.
     */
    @Override
    @Keep
    public void destroy() {
        try {
            if (null != this.appOpenAd) {
                this.appOpenAd.load();
                this.appOpenAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean forceClose() {
        if (appOpenAd != null) {
            return appOpenAd.isAutoLoad();
        }
        return false;
    }

    /**
     * With an adapter, expiry is the base result ORed with the adapter's isReady(); onPause() runs
     * first when the base check alone says expired, and a true result destroys the adapter.
     * Without an adapter the ad counts as expired and destroy() still runs.
     */
    @Override
    public boolean isExpired() {
        boolean currentExpired = super.isExpired();
        if (currentExpired && appOpenAd != null) {
            appOpenAd.onPause();
        }
        if (null != appOpenAd) {
            boolean expired = currentExpired || appOpenAd.isReady();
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
        // Each load failure gets its own code: -2004 when the platform is not ready, -2007 when no
        // factory is found, -2006 when building or starting the adapter throws.
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            onLoadFail(-2004, 0, "load AppOpen, platform no init platformId = " + platformId);
            return;
        }

        // Adapter callback names do not match the base events they raise: onShow reports a click,
        // onInit a show success, onComplete a load success, onLoad a show failure and onFailure a
        // load failure.
        final AdEventListener nativeAdListener = new AdEventListener() {

            @Override
            public void onClose() {
                // Closing also destroys the adapter, so afterwards the field is null and isExpired
                // reports true.
                ActualAdAppOpen.this.onClose();
                ActualAdAppOpen.this.destroy();
            }

            @Override
            public void onRevenue(double ecpm) {
                ActualAdAppOpen.this.notifyEcpm(ecpm);
            }

            @Override
            public void onErrorCode(int index) {
                ActualAdAppOpen.this.notifyIndex(index);
            }

            @Override
            public void onBid(double ecpm, int erlType) {
                ActualAdAppOpen.this.notifyEcpmWithSub(ecpm, erlType);
            }

            @Override
            public void onSizeChanged(int rewardCode, int erlType) {
                ActualAdAppOpen.this.dispatchSubReward(rewardCode, erlType);
            }

            @Override
            public void onImpression(AdPaid info) {
                ActualAdAppOpen.this.handleEcpmPingBack(info);
            }

            @Override
            public void onReward(int rewardCode) {
                ActualAdAppOpen.this.dispatchReward(rewardCode);
            }

            @Override
            public void onBidInfo(@Nullable AdPaid info) {
                ActualAdAppOpen.this.reportEcpm(info);
            }

            @Override
            public void onClick(int erlType) {
                ActualAdAppOpen.this.onSubClick(erlType);
            }

            @Override
            public void onShow() {
                ActualAdAppOpen.this.onClick();
            }

            @Override
            public void onLoad(int code, int erlType, String message) {
                ActualAdAppOpen.this.onShowFailed(code, erlType, message);
            }

            @Override
            public void onStatus(int erlType) {
                ActualAdAppOpen.this.onSubLoadSuccess(erlType);
            }

            @Override
            public void onEcpm(double ecpm) {
                ActualAdAppOpen.this.onEcpmReceived(ecpm);
            }

            @Override
            public void onDuration(int erlType) {
                ActualAdAppOpen.this.onSubShowSuccess(erlType);
            }

            @Override
            public void onFailure(int code, int erlType, String message) {
                ActualAdAppOpen.this.onLoadFail(code, erlType, message);
            }

            @Override
            public void onInit() {
                ActualAdAppOpen.this.onShowSuccess();
            }

            @Override
            public void onComplete() {
                ActualAdAppOpen.this.onLoadSuccess();
            }
        };

        final AdPlatformFactory platformFactory = AdPlatformLookup.getFactory(platformId);
        if (platformFactory == null) {
            onLoadFail(-2007, 0, "load AppOpen, platform no find platformId = " + platformId);
            return;
        }

        try {
            // A null adapter from the factory makes setPriority throw, which the catch below turns
            // into a -2006 load failure.
            this.appOpenAd = platformFactory.createRewardedAdapter(nativeAdListener);
            this.appOpenAd.setPriority(platformId);
            // Without bid info, extras are completed by fillExtraParams and passed to
            // showWithParams; with bid info, loadWithParams gets the bid info and extras is not
            // used.
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                extras = fillExtraParams(extras);
                this.appOpenAd.showWithParams(adSubType, adId, extras);
            } else {
                this.appOpenAd.loadWithParams(adSubType, adId, getBidInfo());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFail(-2006, 0, "load AppOpen exception, platformId = " + platformId + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}

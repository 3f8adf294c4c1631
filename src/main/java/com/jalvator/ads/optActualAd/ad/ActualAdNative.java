package com.jalvator.ads.optActualAd.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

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

import ads.platform.AdEventListenerExtended;
import ads.platform.NativeAdapter;

import app.nativead.NativeAdRenderer;

import callback.AdEventCallback;

import ads.report.AdReporter;

public class ActualAdNative extends ActualAd {
    public boolean showRequested = false;
    public boolean destroyed = false;
    public NativeAdapter<?> nativeAd;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean forceClose() {
        return false;
    }

    public ActualAdNative(int adId, String placementId, AdEventCallback eventCallback) {
        super(3, adId, placementId, eventCallback);
    }

    public ActualAdNative show(final ViewGroup container, final int layoutResId, OptAdShowListener showListener) {
        AdReporter.reportAdInfo(getAdInfoInner(), getPositionId());
        // The listener and showRequested are set before any failure callback can fire on either
        // path below.
        this.showListener = showListener;
        showRequested = true;
        if (nativeAd != null) {
            // Rendering is posted to the main looper, so a render failure reaches onShowFailed
            // later. A missing adapter fails synchronously below. Either way show() returns this,
            // so the caller learns the outcome only through the listener.
            mainHandler.post(() -> {
                try {
                    boolean result = NativeAdRenderer.renderAd(nativeAd, container, layoutResId);
                    if (!result) { //渲染失败则回调展示错误
                        OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
                        onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
                    }
                } catch (Exception ex) {
                    //这里手动捕捉错误
                    onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, ex.getMessage());
                }
            });
        } else {
            OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
            onShowFailed(errorEnum.getCode(), 0, errorEnum.getMsg());
        }
        return this;
    }


    @Keep
    @Override
    public void destroy() {
        // The flag is set before the release attempt, so it holds even if the adapter call throws.
        // The field is cleared only after that call returns, which makes a repeat destroy() a
        // no-op.
        destroyed = true;
        try {
            if (nativeAd != null) {
                nativeAd.load();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isExpired() {
        // Not a pure query. An expired adapter is paused, and an expired or auto-loading adapter
        // is destroyed before true is returned. With no adapter the ad counts as expired, so false
        // comes back only for a live, unexpired adapter that does not auto-load.
        boolean expired = super.isExpired();
        if (expired) {
            if (nativeAd != null) {
                nativeAd.onPause();
            }
        }

        if (nativeAd != null) {
            if (expired || nativeAd.isAutoLoad()) {
                destroy();
                return true;
            }

            return false;
        }

        destroy();
        return true;
    }

    @Override
    public void loadInternal(@NonNull Map<String, Object> extraParams) {
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            onLoadFail(-2004, 0, "load native, platform no init platformId = " + platformId);
            return;
        }

        AdPlatformFactory factory = AdPlatformLookup.getFactory(platformId);
        if (factory == null) {
            onLoadFail(-2007, 0, "load native, platform no find platformId = " + platformId);
            return;
        }

        nativeAd = factory.createNativeAdapter(createPlatformListener());
        // A null adapter from the factory is reported with the same -2007 code as a missing
        // factory.
        if (nativeAd == null) {
            onLoadFail(-2007, 0, "load native, platform no find platformId = " + platformId);
            return;
        }

        try {
            nativeAd.setPriority(platformId);

            // Non-empty bid info takes the showWithParams path, and extraParams is then not used.
            // Otherwise the extras are filled and passed to loadWithParams.
            if (getBidInfo() != null && !getBidInfo().isEmpty()) {
                nativeAd.showWithParams(adId, getBidInfo());
            } else {
                Map<String, Object> finalExtraParams = fillExtraParams(extraParams);
                nativeAd.loadWithParams(adId, finalExtraParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFail(-2006, 0, "load native exception, platformId = " + platformId + "error : " + ThrowableLogHelper.exception(e));
        }
    }

    /**
     * Forwards every adapter callback to this instance. The anonymous class keeps a reference to
     * it for as long as the adapter holds the listener.
     */
    public final AdEventListenerExtended createPlatformListener() {
        return new AdEventListenerExtended() {
            @Override
            public void onComplete() {
                ActualAdNative.this.onLoadSuccess();
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                ActualAdNative.this.onLoadFail(code, subCode, msg);
            }

            @Override
            public void onInit() {
                ActualAdNative.this.onShowSuccess();
            }

            @Override
            public void onLoad(int code, int subCode, String msg) {
                ActualAdNative.this.onShowFailed(code, subCode, msg);
            }

            @Override
            public void onClose() {
                ActualAdNative.this.onClose();
            }

            @Override
            public void onShow() {
                ActualAdNative.this.onClick();
            }

            @Override
            public void onImpression(@Nullable AdPaid adPaid) {
                ActualAdNative.this.reportEcpm(adPaid);
            }

            @Override
            public void onEcpm(double ecpm) {
                ActualAdNative.this.onEcpmReceived(ecpm);
            }

            @Override
            public void onRevenue(double ecpm) {
                ActualAdNative.this.notifyEcpm(ecpm);
            }

            @Override
            public void onBidInfo(AdPaid adPaid) {
                ActualAdNative.this.handleEcpmPingBack(adPaid);
            }

            @Override
            public void onReward(int rewardCount) {
                ActualAdNative.this.dispatchReward(rewardCount);
            }

            @Override
            public void reportExtended() {
                ActualAdNative.this.onAdRequest();
            }

            @Override
            public void onErrorCode(int index) {
                ActualAdNative.this.notifyIndex(index);
            }

            @Override
            public void onBid(double ecpm, int index) {
                ActualAdNative.this.notifyEcpmWithSub(ecpm, index);
            }

            @Override
            public void onStatus(int index) {
                ActualAdNative.this.onSubLoadSuccess(index);
            }

            @Override
            public void onDuration(int index) {
                ActualAdNative.this.onSubShowSuccess(index);
            }

            @Override
            public void onClick(int index) {
                ActualAdNative.this.onSubClick(index);
            }

            @Override
            public void onSizeChanged(int index, int rewardCount) {
                ActualAdNative.this.dispatchSubReward(index, rewardCount);
            }
        };
    }
}

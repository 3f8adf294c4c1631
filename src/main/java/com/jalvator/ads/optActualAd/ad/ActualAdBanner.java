package com.jalvator.ads.optActualAd.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.Map;

import ads.platform.BannerAdapter;
import ads.platform.AdEventListener;

import ads.core.SdkConfigManager;

import callback.AdListener;
import callback.AdEventCallback;

import ads.report.AdReporter;

import ad.params.AdPaid;

import show.AdPlatformFactory;
import factory.AdPlatformLookup;

/**
 * Banner ad. The platform can fire load and show again on refresh, so the listener separates the
 * first events from refreshes.
 */
public class ActualAdBanner extends ActualAd {

    public final String className = ActualAdBanner.class.getSimpleName();
    public final int bannerStyle;
    public BannerAdapter<?> bannerAd;
    public boolean shown = false;
    public boolean destroyed = false;
    public Handler mainHandler;

    /**
     * bannerStyle 1002 passes 8 as the first base-class argument; any other style passes 1. The
     * handler is bound to the main looper for view work.
     */
    public ActualAdBanner(int placeType, String unitId, int bannerStyle, AdEventCallback eventCallback) {
        super((bannerStyle == 1002) ? 8 : 1,
                placeType,
                unitId,
                eventCallback
        );
        mainHandler = new Handler(Looper.getMainLooper());
        this.bannerStyle = bannerStyle;
    }

    /**
     * There is no platform-ready, loaded or expiry check and no show timeout; only a null adapter
     * fails at once. Returns this even when the show fails.
     */
    public ActualAdBanner showBanner(ViewGroup container, int backgroundColor, OptAdShowListener showListener) {
        AdReporter.reportAdInfo(getAdInfoInner(), getPositionId());
        shown = true;
        this.showListener = showListener;
        if (bannerAd != null) {
            // Posted to the main thread because it touches the container. bannerAd is read again
            // when the post runs. If destroy ran first, the resulting exception is reported as
            // NOT_AVAILABLE.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.setBackgroundColor(backgroundColor);
                        if (!bannerAd.showIn(container)) {
                            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
                            onShowFailed(error.getCode(), 0, error.getMsg());
                        }
                    } catch (Exception e) {
                        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE;
                        onShowFailed(error.getCode(), 0, error.getMsg());
                    }

                }
            });
        } else {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
            onShowFailed(error.getCode(), 0, error.getMsg());
        }
        return this;
    }

    @Override
    @Keep
    public void destroy() {
        // Set even when the adapter was already released.
        destroyed = true;
        try {
            if (null != this.bannerAd) {
                this.bannerAd.load();
                this.bannerAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banners cannot be force-closed, so this is always false.
     */
    @Override
    public boolean forceClose() {
        return false;
    }

    /**
     * Same rule as the other formats: an expired or missing adapter is destroyed, and a true
     * result leaves bannerAd null.
     */
    @Override
    public boolean isExpired() {
        boolean currentExpired = super.isExpired();
        if (currentExpired && bannerAd != null) {
            bannerAd.onPause();
        }
        if (null != bannerAd) {
            boolean expired = currentExpired || bannerAd.isAutoLoad();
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
        if (!SdkConfigManager.getInstance().isPlatformReady(platformId)) {
            onLoadFail(-2004, 0, "load banner, platform no init platformId = " + platformId);
            return;
        }

        // The first load and show events go to the regular callbacks; later ones are banner refreshes.
        final AdEventListener bannerAdListener = new AdEventListener() {

            // These counters live in the listener created per loadAd call, so each load starts
            // from zero.
            public int loadCalls = 0;
            public int failCalls = 0;
            public int showCalls = 0;

            @Override
            public void onComplete() {
                // This counts as the initial load only if nothing came before it. A success after
                // a failure goes to onRenderFinished instead.
                if (loadCalls == 0 && failCalls == 0) {
                    ActualAdBanner.this.onLoadSuccess();
                } else {
                    ActualAdBanner.this.onRenderFinished();
                }
                loadCalls += 1;
            }

            @Override
            public void onFailure(int code, int erlType, String message) {
                // Only a first-outcome failure reaches onLoadFail. Later failures are counted but
                // not reported. Code -1001 also destroys the banner.
                if (loadCalls == 0 && failCalls == 0) {
                    ActualAdBanner.this.onLoadFail(code, erlType, message);
                    if (code == -1001) {
                        ActualAdBanner.this.destroy();
                    }
                }
                this.failCalls += 1;
            }

            @Override
            public void onInit() {
                // The first show goes to onShowSuccess. Later shows are refreshes and also notify
                // an AdListener, when the callback is one.
                if (showCalls == 0) {
                    ActualAdBanner.this.onShowSuccess();
                } else {
                    ActualAdBanner.this.onRenderRefresh();
                    if (ActualAdBanner.this.eventCallback instanceof AdListener) {
                        ((AdListener) ActualAdBanner.this.eventCallback)
                                .notifyPlatformAd(platformId, adId);
                    }

                }
                showCalls += 1;
            }

            @Override
            public void onStatus(int index) {
                // Sub loads share loadCalls and failCalls with main loads, so either kind marks
                // the first load as done.
                if (loadCalls == 0 && this.failCalls == 0) {
                    ActualAdBanner.this.onSubLoadSuccess(index);
                } else {
                    ActualAdBanner.this.onSubRenderFinished(index);
                }
                this.loadCalls += 1;
            }

            @Override
            public void onLoad(int errCode, int index, String message) {
                ActualAdBanner.this.onShowFailed(errCode, index, message);
            }

            @Override
            public void onDuration(int index) {
                // showCalls is shared with onAdShown. After a main show, sub shows count as
                // refreshes.
                if (showCalls == 0) {
                    ActualAdBanner.this.onSubShowSuccess(index);
                } else {
                    ActualAdBanner.this.onSubRenderRefresh(index);
                    if (ActualAdBanner.this.eventCallback instanceof AdListener) {
                        ((AdListener) ActualAdBanner.this.eventCallback)
                                .notifyPlatformAd(platformId, adId);
                    }
                }
                showCalls += 1;
            }

            @Override
            public void onReward(int rewardCode) {
                ActualAdBanner.this.dispatchReward(rewardCode);
            }

            @Override
            public void onSizeChanged(int rewardCode, int erlType) {
                ActualAdBanner.this.dispatchSubReward(rewardCode, erlType);
            }

            @Override
            public void onClick(int erlType) {
                ActualAdBanner.this.onSubClick(erlType);
            }

            @Override
            public void onShow() {
                ActualAdBanner.this.onClick();
            }

            @Override
            public void onRevenue(double ecpm) {
                ActualAdBanner.this.notifyEcpm(ecpm);
            }

            @Override
            public void onBid(double ecpm, int erlType) {
                ActualAdBanner.this.notifyEcpmWithSub(ecpm, erlType);
            }

            // Unlike app-open and interstitial, closing does not destroy the banner.
            @Override
            public void onClose() {
                ActualAdBanner.this.onClose();
            }

            @Override
            public void onEcpm(double ecpm) {
                ActualAdBanner.this.onEcpmReceived(ecpm);
            }

            @Override
            public void onErrorCode(int index) {
                ActualAdBanner.this.notifyIndex(index);
            }

            @Override
            public void onBidInfo(AdPaid info) {
                ActualAdBanner.this.handleEcpmPingBack(info);
            }

            @Override
            public void onImpression(@Nullable AdPaid info) {
                ActualAdBanner.this.reportEcpm(info);
            }
        };

        final AdPlatformFactory platformFactory = AdPlatformLookup.getFactory(platformId);
        if (platformFactory == null) {
            onLoadFail(-2007,
                    0,
                    "load banner, platform no find platformId = " + platformId);
            return;
        }
        try {
            OptAdInfoInner adInfoInner = getAdInfoInner();
            // extras must be mutable. A put on a read-only map throws here and ends in -2006.
            if (adInfoInner != null) {
                extras.put("arg_ad_banner_style", adInfoInner.getAdStyle());
            }
            bannerAd = platformFactory.createBannerAdapter(bannerAdListener);
            bannerAd.setPriority(platformId);
            // The bid path still passes extras, including the banner style, but skips
            // fillExtraParams.
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                extras = fillExtraParams(extras);
                bannerAd.loadWithParams(adId, bannerStyle, extras);
            } else {
                bannerAd.showWithParams(adId, bannerStyle, getBidInfo(), extras);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFail(-2006,
                    0,
                    "load banner exception, platformId = " + platformId + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}

/*
 * Wraps one platform ad object for a placement load and turns its lifecycle events into calls on
 * an AdRequest2 callback. The constructor asks the subclass for the ad through createAd, binds the
 * request id, scene, placement and adInfo to it and sets its expiry. load then initializes a
 * platform picked from AdPlatformRegistry before calling the ad's own load. Listeners built by
 * newLoadListener or newShowListener route each event back through the relay helpers or the
 * current callback field, so setCallback redirects later events. The eCPM used by getEcpm comes
 * from a runtime value set through setCacheEcpm, or from adInfo when none is set.
 */
package ads.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.Map;
import java.util.UUID;

import ad.params.AdPaid;
import ads.core.AdPlatformRegistry;
import ads.platform.AdPlatform;
import ads.report.AdReporter;
import request.AdRequest2;
import callback.AdEventCallback;
import common.InitListener;
import common.AdError;
import callback.AdListener;

public abstract class AdCache<T extends ActualAd> {
    public final String tag = AdCache.class.getSimpleName();

    /**
     * Final and set from createAd; it stays null if createAd returns null, and subclasses read it
     * through getAd.
     */
    public final T ad;

    public final long requestId;

    public final String scene;

    public final String placementId;

    public final OptAdInfoInner adInfo;

    /**
     * Read anew on each event rather than captured, so a callback swapped in with setCallback
     * receives later events; while it is null, events are dropped without error.
     */
    public AdRequest2 callback;

    /**
     * Assigned only after createAd has run, so it is still null while a subclass builds its ad.
     */
    public UUID requestUuid;

    /**
     * Wall-clock milliseconds of the last notifyLoaded; stays 0 until the first loaded event.
     */
    public long lastLoadTime = 0;

    /**
     * Negative means no runtime eCPM yet; getEcpm treats any value below 1e-10 as unset and falls
     * back to adInfo.
     */
    public double cacheEcpm = -1;
    /**
     * Changed only through setUsed and read only through isUsed; the cache never sets it on its
     * own.
     */
    public boolean used = false;

    public AdCache(Context context, long requestId, String scene, String placementId,
                   final OptAdInfoInner adInfo, UUID requestUuid, AdRequest2 callback) {
        this.requestId = requestId;

        this.scene = scene;

        this.placementId = placementId;

        this.adInfo = adInfo;

        this.callback = callback;

        // createAd runs inside this superclass constructor, before subclass field initializers and
        // before requestUuid is assigned, so an override should rely on its argument and on the
        // fields set above.
        ad = createAd(adInfo);
        if (ad != null) {
            // Binds the request identity to the ad, then converts adInfo's expiry from seconds to
            // milliseconds, e.g. 3600 becomes 3600000; both steps are skipped when createAd
            // returned null.
            ad.bindAdInfo(requestId, scene, placementId, adInfo);
            //广告过期时间（毫秒）
            ad.setRefreshInterval(adInfo.getAdExpiredTime() * 1000L);
        }

        this.requestUuid = requestUuid;
    }

    /**
     * Called once, from the constructor; its result becomes the final ad field.
     */
    public abstract T createAd(OptAdInfoInner inner);

    /**
     * Prefers the runtime eCPM: with cacheEcpm -1 and a weight eCPM of 2.5 it returns 2.5, and
     * after setCacheEcpm(3.1) it returns 3.1. A null adInfo yields 0 while no runtime value is
     * set.
     */
    public double getEcpm() {
        if (cacheEcpm < 1e-10) {
            if (adInfo == null) {
                return 0;
            }
            return adInfo.getWeightEcpm();
        }
        return cacheEcpm;
    }

    //按顺序取第一个已注册的平台，均无则用原平台
    public final AdPlatform findFallback(final AdPlatform audiencePlatform) {
        // The order checked is 4, then 29, 28, 32. When 4 is registered it wins for every caller,
        // and the argument comes back only when none of the four is registered.
        AdPlatform fallbackPlatform = AdPlatformRegistry.getInstance().getPlatform(4);
        if (fallbackPlatform == null) {
            fallbackPlatform = AdPlatformRegistry.getInstance().getPlatform(29);
        }
        if (fallbackPlatform == null) {
            fallbackPlatform = AdPlatformRegistry.getInstance().getPlatform(28);
        }
        if (fallbackPlatform == null) {
            fallbackPlatform = AdPlatformRegistry.getInstance().getPlatform(32);
        }

        if (fallbackPlatform == null) {
            return audiencePlatform;
        }

        return fallbackPlatform;
    }

    public void load(@NonNull final Map<String, Object> params) {
        // Looks up the platform named by adInfo; a platform missing from the registry ends in an
        // unsupported-platform error instead of a load.
        final AdPlatform audiencePlatform = AdPlatformRegistry.getInstance().getPlatform(adInfo.getPlatformId());

        if (null != audiencePlatform) {
            AdPlatform markInit = null;
            AdPlatform loadingPlatform = audiencePlatform;
            // Platforms 29, 28 and 32 are initialized through whichever platform findFallback
            // picks. For example, adInfo platform 28 with 4 registered initializes platform 4, and
            // 28 is kept in markInit so it can be flagged initialized once that init succeeds.
            if (audiencePlatform.getAdPlatformId() == 29
                    || audiencePlatform.getAdPlatformId() == 28
                    || audiencePlatform.getAdPlatformId() == 32) {
                loadingPlatform = findFallback(audiencePlatform);
                markInit = audiencePlatform;
            }

            // Copied into a final local so the anonymous InitListener can capture it.
            final AdPlatform finalMarkInit = markInit;
            loadingPlatform.init(new InitListener() {
                @Override
                public void onInitSuccess(int platformId) {
                    // The redirected platform is flagged initialized before the ad loads; for
                    // other platforms markInit is null and only the load runs.
                    if (null != finalMarkInit) {
                        finalMarkInit.setInitSucceed();
                    }
                    ad.load(params);
                }

                // On init failure ad.load is not called; the error reaches the callback first,
                // then a failed render is reported.
                @Override
                public void onInitFailure(int platformId, @NonNull AdError error) {
                    // The fixed -2007 is the code, and the platform's init error code the sub code.
                    relayError(AdCache.this, adInfo.getAdType(), -2007, error.getCode(), error.getMessage());
                    //上报广告错误
                    AdReporter.reportAdRender(adInfo, 0L, null, false);
                }
            });
        } else if (audiencePlatform == null) {
            // Unsupported platform: the error carries sub code 0, followed by the same failed
            // render report as the init-failure path.
            AdLog.d("framework", "loadAd 平台不支持");
            notifyError(adInfo.getAdType(), OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getCode(), 0, OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getMsg());
            AdReporter.reportAdRender(adInfo, 0L, null, false);
        } else {
            notifyError(adInfo.getAdType(), OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(), 0, OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getMsg());
            AdReporter.reportAdRender(adInfo, 0L, null, false);
        }
    }

    /**
     * notifyError, notifyLoaded and notifyComplete each drop the event when callback is null.
     */
    public final void notifyError(int adType, int code, int subCode, String msg) {
        if (callback != null) {
            callback.onError(adType, code, subCode, msg, placementId);
        }
    }

    public final void notifyLoaded(int adType, int platformId, ActualAd actualAd) {
        // The timestamp is recorded even when there is no callback to notify.
        lastLoadTime = System.currentTimeMillis();
        if (null != callback) {
            callback.onLoaded(adType, placementId, adInfo, actualAd);
        }
    }

    public final void notifyComplete() {
        if (null != callback) {
            callback.onComplete();
        }
    }

    /**
     * A value of at least 1e-10 overrides adInfo's weight eCPM in getEcpm; 0 or a negative value
     * restores the fallback.
     */
    public void setCacheEcpm(double ecpm) {
        AdLog.d("admob动态底价", "设置Cache Ecpm：" + ecpm);
        cacheEcpm = ecpm;
    }

    /**
     * These static relays let the anonymous listeners reach the final notify methods and the
     * callback; each dereferences self, so self must be non-null.
     */
    public static void relayLoaded(AdCache self, int adType, int platformId, ActualAd actualAd) {
        self.notifyLoaded(adType, platformId, actualAd);
    }

    public static void relayComplete(AdCache self) {
        self.notifyComplete();
    }

    public static void relayError(AdCache self, int adType, int code, int subCode, String msg) {
        self.notifyError(adType, code, subCode, msg);
    }

    public static AdRequest2 getCallback(AdCache self) {
        return self.callback;
    }

    /**
     * Maps ad events onto the callback. Event info comes from actualAd.getAdInfoInner() when it is non-null,
     * and otherwise from this cache's adInfo.
     */
    public AdListener newLoadListener() {
        return new AdListener() {
            @Override
            public void onEcpmReported(double ecpm) {
                // The reported argument is not used; adInfo's weight eCPM is cached instead, and
                // getEcpm returns it whenever it is at least 1e-10.
                setCacheEcpm(adInfo.getWeightEcpm());
            }

            // Pending success counts as loaded: it stamps lastLoadTime and calls onLoaded, while
            // onLoadSuccess below only signals completion.
            @Override
            public void onLoadPendingSuccess(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                // notifyLoaded does not use platformId.
                relayLoaded(AdCache.this, adType, platformId, actualAd);
            }

            // Load failures pass the platform's code and sub code through unchanged to
            // notifyError.
            @Override
            public void onLoadFail(int adType, int platformId, @NonNull String adId, int code, int subCode, @NonNull String msg, @NonNull ActualAd actualAd) {
                relayError(AdCache.this, adType, code, subCode, msg);
            }

            // An ad request reaches the callback as onRender, without the ad type.
            @Override
            public void onAdRequest(int adType, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onRender(
                            actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo,

                            actualAd);
                }
            }

            @Override
            public void onShowSuccess(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onShow(adType, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd);
                }
            }

            @Override
            public void onClick(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onClick(adType, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd);
                }
            }

            @Override
            public void onClose(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onClose(adType, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd);
                }
            }

            @Override
            public void onLoadSuccess(int adType, int platformId, @NonNull String adId, @NonNull ActualAd optActualAd) {
                // Full load success only sends onComplete; onLoaded comes from
                // onLoadPendingSuccess.
                relayComplete(AdCache.this);
            }

            @Override
            public void onAdRewarded(int adType, int platformId, @NonNull String adId, int type, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onReward(adType, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd, type);
                }
            }

            // Index events reach the callback as onStatus, carrying the ad type alone.
            @Override
            public void onIndex(int adType) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onStatus(adType);
                }
            }

            @Override
            public void notifyPlatformAd(int status, @NonNull String msg) {
                // Status and message are not forwarded; the callback gets onFill with this cache's
                // adInfo and ad, not the per-ad info used by the other events.
                if (getCallback(AdCache.this) != null) {
                    AdRequest2 c = getCallback(AdCache.this);
                    c.onFill(adInfo, ad);
                }
            }

            @Override
            public void onEcpm(double ecpm) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onEcpm(ecpm);
                }
            }

            @Override
            public void onEcpmWithSub(double ecpm, int subEcpm) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onEcpmWithSub(ecpm, subEcpm);
                }
            }

            // Runtime eCPM updates replace cacheEcpm, unlike onEcpm and onEcpmWithSub, which only
            // pass the value on.
            @Override
            public void onEcpmUpdate(double ecpm) {
                setCacheEcpm(ecpm);
            }

            @Override
            public void onAdPaid(@NonNull AdPaid adPaid, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onPaid(adPaid, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd);
                }
            }

            // Show failures go to onFailed with the adInfo fallback, separate from load failures,
            // which go through notifyError.
            @Override
            public void onShowFailed(int adType, int platformId, @NonNull String adId, int code, int subCode, @NonNull String msg, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onFailed(adType, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd, code, subCode, msg);
                }
            }
        };
    }

    public T getAd() {
        return ad;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(final boolean used) {
        this.used = used;
    }

    public void setCallback(final AdRequest2 callback) {
        this.callback = callback;
    }

    public OptAdInfoInner getAdInfo() {
        return adInfo;
    }

    public long getInstanceId() {
        return adInfo.getInstanceId();
    }

    /**
     * Maps events the same way as newLoadListener, with the same adInfo fallback, but has no
     * notifyPlatformAd override, so this listener itself never calls onFill.
     */
    public AdEventCallback newShowListener() {
        return new AdEventCallback() {


            @Override
            public void onShowSuccess(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onShow(adType,
                            actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo,
                            actualAd);
                }
            }

            @Override
            public void onClick(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onClick(adType,
                            actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo,
                            actualAd);
                }
            }

            @Override
            public void onClose(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onClose(adType,
                            actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo,
                            actualAd);
                }
            }

            @Override
            public void onAdRequest(int adType, @NonNull String adId, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onRender(
                            actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo,
                            actualAd);
                }
            }

            @Override
            public void onLoadSuccess(int adType, int platformId, @NonNull String adId, @NonNull ActualAd optActualAd) {
                relayComplete(AdCache.this);
            }

            @Override
            public void onAdRewarded(int adType, int platformId, @NonNull String adId, int type, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onReward(adType,
                            actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo,
                            actualAd, type);
                }
            }

            @Override
            public void onIndex(int adType) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onStatus(adType);
                }
            }

            @Override
            public void onEcpm(double ecpm) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onEcpm(ecpm);
                }
            }

            @Override
            public void onEcpmWithSub(double ecpm, int subEcpm) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onEcpmWithSub(ecpm, subEcpm);
                }
            }

            @Override
            public void onEcpmUpdate(double ecpm) {
                setCacheEcpm(ecpm);
            }

            // As in newLoadListener, the argument is not used and adInfo's weight eCPM is cached.
            @Override
            public void onEcpmReported(double ecpm) {
                setCacheEcpm(adInfo.getWeightEcpm());
            }

            @Override
            public void onAdPaid(@NonNull AdPaid adPaid, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onPaid(adPaid, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd);
                }
            }

            // The same split as the load listener: pending success becomes onLoaded, and
            // onLoadSuccess becomes onComplete.
            @Override
            public void onLoadPendingSuccess(int adType, int platformId, @NonNull String adId, @NonNull ActualAd actualAd) {
                relayLoaded(AdCache.this, adType, platformId, actualAd);
            }

            @Override
            public void onLoadFail(int adType, int platformId, @NonNull String adId, int code, int subCode, @NonNull String msg, @NonNull ActualAd actualAd) {
                relayError(AdCache.this, adType, code, subCode, msg);
            }

            @Override
            public void onShowFailed(int adType, int platformId, @NonNull String adId, int code, int subCode, @NonNull String msg, @NonNull ActualAd actualAd) {
                if (getCallback(AdCache.this) != null) {
                    getCallback(AdCache.this).onFailed(adType, actualAd.getAdInfoInner() != null ? actualAd.getAdInfoInner() : adInfo, actualAd, code, subCode, msg);
                }
            }


        };
    }

    public String getPlacementId() {
        return placementId;
    }
}

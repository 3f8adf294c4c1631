/*
 * Base class for one ad instance from one ad network. It tracks that ad's load and show lifecycle
 * and runs the load and show timeouts through TaskScheduler. Network-side events such as load
 * success or failure, render, show, click, close, reward and paid events come in through its
 * methods. Each event is passed on to the external OptAdShowListener, the internal
 * AdEventCallback, AdReporter and the strategy-specific loaders. It also keeps the ecpm on the
 * inner and outer info objects in step. Subclasses provide loadInternal and destroy; bindAdInfo
 * must run before load, which reads adInfoInner without a null check.
 */
package com.jalvator.ads.optActualAd.ad;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.TaskScheduler;

import ad.cloudsmith.AdLoadUtils;
import ad.cloudsmith.DirectAdLoader;

import app.prefs.CloudSmithStore;

import state.LoadState;

import callback.AdEventCallback;

import ads.report.AdReporter;

import ad.params.AdPaid;

import app.revenue.TopxManager;

import app.bid.BidInfo;

import storage.FeatureSwitch;

/**
 * Subclasses start the network request in loadInternal and report back through
 * onLoadSuccess/onSubLoadSuccess or onLoadFail. The "Sub" variants of each callback do the same
 * work but also look up the wrapped instance whose network id matches the given id.
 */
public abstract class ActualAd implements IRenderView {
    /**
     * 加载超时时间（20秒）
     */
    public final long loadTimeoutSeconds = 20L;
    /**
     * Set by load only when loadInternal leaves the state pending. Cleared by cancelLoadTimeout
     * from the success callbacks and from onLoadFail while pending.
     */
    public RunnableScheduledFuture<?> loadTimeoutFuture;
    /**
     * 展示超时时间（5秒）
     */
    public final long showTimeoutSeconds = 5L;
    /**
     * Shared by both timeouts, so 20 means 20 seconds for load and 5 means 5 seconds for show.
     */
    public final TimeUnit timeoutUnit = TimeUnit.SECONDS;
    /**
     * Holds at most one pending show timeout, because startShowTimeout cancels any earlier one. It
     * is cancelled by show success, show failure and render refresh.
     */
    public RunnableScheduledFuture<?> showTimeoutFuture;
    /**
     * Moves NOT_LOAD -> LOAD_PENDING in load, then to LOAD_SUCCESS on a success callback. It moves
     * to LOAD_FAILED only from LOAD_PENDING, in onLoadFail.
     */
    public LoadState loadState = LoadState.NOT_LOAD;
    /**
     * Wall-clock milliseconds of the last load success. Zero means no successful load yet or a
     * reload in progress, and isExpired treats zero as not expired.
     */
    public long lastLoadTime = 0;
    /**
     * Monotonic start of the current load. Load durations are (now - start) / 1,000,000 to get
     * milliseconds.
     */
    public long loadStartNanos = 0;
    public long refreshNanos = 0;
    public long renderFinishNanos = 0;
    /**
     * Start point for showDelayMs, stamped on each load success.
     */
    public long loadSuccessNanos = 0;
    /**
     * Milliseconds from load success to show success. onShowFailed reports whatever value it last
     * held, which is 0 if no show has succeeded.
     */
    public long showDelayMs = 0;
    public long showStartNanos = 0;
    /**
     * Milliseconds from show success to click, compared against 2500 in the click callbacks.
     */
    public long clickDelayMs = 0;
    /**
     * Default 20 * 60 * 1000 = 1,200,000 ms. Only setRefreshInterval changes it, and isExpired
     * reads it.
     */
    public long refreshIntervalMs = 20 * 60 * 1000L;
    /**
     * While true, isExpired reports expiry as soon as lastLoadTime is set, whatever the elapsed
     * time. Each load success resets it to false.
     */
    public boolean expiredFlag = false;
    // 对内内容信息
    public OptAdInfoInner adInfoInner;
    //对外内容信息
    public OptAdInfo optAdInfo = new OptAdInfo();
    /**
     * adType, platformId and adId identify this ad in every eventCallback call and log line. The
     * numeric platform checks below compare against platformId or adInfoInner's platform id.
     */
    public int adType;
    public int platformId;
    public String adId;
    public String logTag;
    /**
     * One random UUID per instance, made in the constructor, so reloads of the same instance keep
     * reporting the same request id.
     */
    public UUID requestUuid;
    public long requestTime;
    public String requestTag;
    public String positionId;
    /**
     * May be null. Every external dispatch checks it and logs whether the external callback was
     * delivered.
     */
    public @Nullable OptAdShowListener showListener;
    public @Nullable AdEventCallback eventCallback;
    // 标记 ECPM 是否已由 onEcpmReceived 设置过，加载成功时不再覆盖
    public boolean ecpmOverridden = false;

    /**
     * Only records identity and makes the request UUID. adInfoInner stays null until bindAdInfo,
     * and load dereferences it.
     */
    public ActualAd(int adType, int platformId, String adId, @Nullable AdEventCallback tAdEventCallback) {
        this.adType = adType;
        this.platformId = platformId;
        this.adId = adId;
        this.eventCallback = tAdEventCallback;
        this.requestUuid = UUID.randomUUID();
    }

    /**
     * Values under 59,000 ms are ignored and the previous interval is kept: 30,000 leaves
     * 1,200,000, while 120,000 is taken. The adType 5 / platform 4 override then runs last, so it
     * wins over any argument.
     */
    public void setRefreshInterval(long refreshInterval) {
        if (refreshInterval >= 59 * 1000L) {
            this.refreshIntervalMs = refreshInterval;
        }
        if (adType == 5 && platformId == 4) {
            // 该类型下 admob 固定使用 13.8 分钟的刷新间隔
            refreshIntervalMs = 13800000L;
        }
    }

    /**
     * Stores the request context and refreshes the outer OptAdInfo from the inner info. Call it
     * before load and before any reporting callback that needs adInfoInner.
     */
    public void bindAdInfo(long requestTime, String requestTag, String logTag, OptAdInfoInner adInfoInner) {
        this.requestTime = requestTime;
        this.requestTag = requestTag;
        this.logTag = logTag;
        this.adInfoInner = adInfoInner;
        optAdInfo.setValueFromInner(adInfoInner);
    }

    /**
     * Keeps the field and the outer info in sync. positionId is passed to most AdReporter calls.
     */
    public void setPositionId(String positionId) {
        this.positionId = positionId;
        optAdInfo.setPositionId(positionId);
    }

    /**
     * Makes markLoadStart's reports happen at most once per instance, even across reloads.
     * compareAndSet stays correct if two threads race.
     */
    public final AtomicBoolean reportedOnce = new AtomicBoolean(false);

    /**
     * Called from load only when loadInternal returned with the state still pending. Platform 22
     * returns before touching the flag, so it never reports here.
     */
    public void markLoadStart() {
        if (this.getPlatformId() == 22) {
            return;
        }
        // 每个实例只上报一次
        if (reportedOnce.compareAndSet(false, true)) {
            AdReporter.onAdInfoEnd(adInfoInner);
            // The flag is already set at this point, so a null adInfoInner uses up the single
            // report without the strategy calls.
            if (adInfoInner == null) return;
            // MIX goes to AdLoadUtils and MIX_LITE goes to DirectAdLoader. Any other strategy mode
            // makes no further call.
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                AdLoadUtils.reportFailure(logTag, adInfoInner);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                DirectAdLoader.reportDirectFailure(logTag, adInfoInner);
            }
        }
    }

    /**
     * Adds platform-specific keys to the caller's map and returns that same map; a null info
     * leaves it unchanged. Platform 4 sends the floor times 100 rounded up, so 1.234 -> 123.4 ->
     * "124", and a floor of zero or less sends "". Platform 20 sends the raw double as text.
     * Platforms 6 and 19 get the whole info object, and other platforms get nothing.
     */
    public @NonNull Map<String, Object> fillExtraParams(@NonNull Map<String, Object> extraParam) {
        OptAdInfoInner info = getAdInfoInner();
        if (info != null) {
            int adnId = info.getPlatformId();
            if (adnId == 20) {
                extraParam.put("arg_cpm_for_floor", String.valueOf(info.getCpmValueForFloor()));
            } else if (adnId == 4) {
                if (info.getCpmValueForFloor() > 0) {
                    extraParam.put("arg_cpm_for_floor", String.valueOf((int) Math.ceil(info.getCpmValueForFloor() * 100)));
                } else {
                    extraParam.put("arg_cpm_for_floor", "");
                }
                extraParam.put("arg_cpm_for_server", info.getEcpm());
            } else if (adnId == 6 || adnId == 19) {
                extraParam.put("arg_ad_data_info", info);
            }
        }
        return extraParam;
    }


    /**
     * Synchronized with the other state-changing callbacks. It cancels the load timeout first, so
     * the timer cannot later fail a load that already succeeded. Then come the reports, the
     * platform-4 ecpm update, the timestamps and finally the state change with its callback.
     */
    public synchronized void onLoadSuccess() {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调loadAdSuccess，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        cancelLoadTimeout();
        if (adInfoInner != null) {
            // For example, a start at 1,000,000,000 ns and a success at 2,500,000,000 ns give 1500
            // ms.
            long loadTime = (System.nanoTime() - loadStartNanos) / (1000 * 1000);// 毫秒
            AdReporter.reportAdRender(adInfoInner, loadTime, null, true);

            // Same MIX / MIX_LITE routing as markLoadStart, here with the per-instance request
            // UUID.
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                AdLoadUtils.reportClick(adInfoInner, adInfoInner.getInstanceId(), adInfoInner.getPlatformId(), adInfoInner.getAdType(), requestUuid);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                DirectAdLoader.reportDirectClick(adInfoInner, requestUuid);
            }

            // 加载成功后，设置cpm实际值
            if (adInfoInner.getPlatformId() == 4) {
                // 已通过 onEcpmReceived 设置过 ECPM → 跳过
                if (!ecpmOverridden) {
                    // A weight of zero or less means the ecpm is published unweighted.
                    double cpmValueWeights = adInfoInner.getCpmValueWeights();

                    // 优先使用 AdmobEcpmUtil 中记录的 ECPM，否则依次使用 pureEcpm、ecpm
                    String manualEcpmKey = adId + "_" + String.valueOf(4);
                    // Reads the "adId_4" key, the same key format handleEcpmPingBack updates for
                    // pure ecpm when the paid event has a negative source type.
                    double manualEcpm = AdmobEcpmUtil.getInstance().getEcpm(manualEcpmKey);
                    double serverEcpm = adInfoInner.getPureEcpm();

                    // The first value above about zero wins: manual, then pure, then ecpm. With
                    // manual 0, pure 0 and ecpm 2.5 the result is 2.5; with a weight of 0.8 the
                    // published value becomes 2.0.
                    double actualEcpm = manualEcpm > 1e-12 ? manualEcpm
                            : (serverEcpm < 1e-12 ? adInfoInner.getEcpm() : serverEcpm);

                    AdLog.d("admob_ecpm", "Adid:" + adId + " 加载成功，设置Admob自己预估ECPM:" + actualEcpm);

                    if (cpmValueWeights <= 0) {
                        optAdInfo.setEcpm(actualEcpm);
                        if (null != eventCallback) {
                            eventCallback.onEcpmUpdate(actualEcpm);
                        }
                    } else {
                        optAdInfo.setEcpm(actualEcpm * cpmValueWeights);
                        if (null != eventCallback) {
                            eventCallback.onEcpmUpdate(actualEcpm * cpmValueWeights);
                        }
                    }
                }
            }
        }
        // A fresh load clears forced expiry and restarts the isExpired window from now.
        expiredFlag = false;
        lastLoadTime = System.currentTimeMillis();
        loadSuccessNanos = System.nanoTime();
        // Both branches end in LOAD_SUCCESS. Only the callback differs: onLoadPendingSuccess for
        // the usual pending case, onLoadSuccess when the state was anything else.
        if (loadState == LoadState.LOAD_PENDING) {
            loadState = LoadState.LOAD_SUCCESS;
            if (null != eventCallback) {
                eventCallback.onLoadPendingSuccess(adType, platformId, adId, this);
            }
        } else {
            loadState = LoadState.LOAD_SUCCESS;
            if (null != eventCallback) {
                eventCallback.onLoadSuccess(adType, platformId, adId, this);
            }
        }
    }


    /**
     * Same flow as onLoadSuccess, plus it records the sub-network id on the outer info and passes
     * the matching wrapped instance (or null) to the render report. The ecpm block is a copy, so
     * any change to one should be mirrored in the other.
     */
    public synchronized void onSubLoadSuccess(int unionPlatformId) {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调loadAdSuccess，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        cancelLoadTimeout();
        if (optAdInfo != null) {
            optAdInfo.setSubPlatformId(unionPlatformId);
        }
        if (adInfoInner != null) {
            // Null when the id is negative, the list is empty or no entry matches; reportAdRender
            // then gets null.
            OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(unionPlatformId);
            long loadTime = (System.nanoTime() - loadStartNanos) / (1000 * 1000);// 毫秒
            AdReporter.reportAdRender(adInfoInner, loadTime, wrappedInstance, true);

            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                AdLoadUtils.reportClick(adInfoInner, adInfoInner.getInstanceId(), adInfoInner.getPlatformId(), adInfoInner.getAdType(), requestUuid);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                DirectAdLoader.reportDirectClick(adInfoInner, requestUuid);
            }

            // 加载成功后，设置cpm实际值
            if (adInfoInner.getPlatformId() == 4) {
                // 已通过 onEcpmReceived 设置过 ECPM → 跳过
                if (!ecpmOverridden) {
                    double cpmValueWeights = adInfoInner.getCpmValueWeights();

                    // 优先使用 AdmobEcpmUtil 中记录的 ECPM，否则依次使用 pureEcpm、ecpm
                    String manualEcpmKey = adId + "_" + String.valueOf(4);
                    double manualEcpm = AdmobEcpmUtil.getInstance().getEcpm(manualEcpmKey);
                    double serverEcpm = adInfoInner.getPureEcpm();

                    double actualEcpm = manualEcpm > 1e-12 ? manualEcpm
                            : (serverEcpm < 1e-12 ? adInfoInner.getEcpm() : serverEcpm);

                    AdLog.d("admob_ecpm", "Adid:" + adId + " 加载成功，设置Admob自己预估ECPM:" + actualEcpm);

                    if (cpmValueWeights <= 0) {
                        optAdInfo.setEcpm(actualEcpm);
                        if (null != eventCallback) {
                            eventCallback.onEcpmUpdate(actualEcpm);
                        }
                    } else {
                        optAdInfo.setEcpm(actualEcpm * cpmValueWeights);
                        if (null != eventCallback) {
                            eventCallback.onEcpmUpdate(actualEcpm * cpmValueWeights);
                        }
                    }
                }
            }
        }
        expiredFlag = false;
        lastLoadTime = System.currentTimeMillis();
        loadSuccessNanos = System.nanoTime();
        if (loadState == LoadState.LOAD_PENDING) {
            loadState = LoadState.LOAD_SUCCESS;
            if (null != eventCallback) {
                eventCallback.onLoadPendingSuccess(adType, platformId, adId, this);
            }
        } else {
            loadState = LoadState.LOAD_SUCCESS;
            if (null != eventCallback) {
                eventCallback.onLoadSuccess(adType, platformId, adId, this);
            }
        }
    }

    /**
     * Only reports and stamps renderFinishNanos; loadState is not changed.
     */
    public synchronized void onRenderFinished() {
        if (adInfoInner != null) {
            //没有instance
            AdReporter.reportAdRequest(adInfoInner, null);
        }
        renderFinishNanos = System.nanoTime();
    }

    public synchronized void onSubRenderFinished(int unionPlatformId) {
        if (adInfoInner != null) {
            // Resolves the wrapped instance by the sub-network id so the request report is tied to
            // that entry.
            OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(unionPlatformId);
            AdReporter.reportAdRequest(adInfoInner, wrappedInstance);
        }
        renderFinishNanos = System.nanoTime();
    }


    /**
     * A refresh cancels any pending show timeout, so a later timer cannot report a show failure.
     * Only listeners of the render subtype receive onAdRefresh.
     */
    public synchronized void onRenderRefresh() {
        cancelShowTimeout();
        if (showListener != null && showListener instanceof OptAdRenderShowListener) {
            ((OptAdRenderShowListener) showListener).onAdRefresh(optAdInfo);
        }
        //没有instance
        if (adInfoInner != null) AdReporter.reportPlacementRevenue(adInfoInner, null, positionId);
        refreshNanos = System.nanoTime();
    }

    /**
     * The parameter shadows the platformId field; the wrapped-instance lookup uses the parameter.
     */
    public synchronized void onSubRenderRefresh(int platformId) {
        cancelShowTimeout();
        if (showListener != null && showListener instanceof OptAdRenderShowListener) {
            ((OptAdRenderShowListener) showListener).onAdRefresh(optAdInfo);
        }
        if (adInfoInner != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(platformId);
            AdReporter.reportPlacementRevenue(adInfoInner, wrappedInstance, positionId);
        }
        refreshNanos = System.nanoTime();
    }

    /**
     * 处理回传的 ecpm：admob 只更新对外 ecpm，其他平台同时更新对内 ecpm。
     *
     * @param ecpm 回传的 ecpm
     */
    public void onEcpmReceived(double ecpm) {
        // With no bound info nothing happens. For platform 4, setting ecpmOverridden makes later
        // load-success callbacks skip their own ecpm choice. For example, 3.0 with a weight of 0.5
        // publishes 1.5 to both the outer info and onEcpmUpdate.
        if (adInfoInner != null) {
            double cpmValueWeights = adInfoInner.getCpmValueWeights();
            if (adInfoInner.getPlatformId() == 4) {
                // 标记 ECPM 已被设置过，后续加载成功时不再覆盖
                ecpmOverridden = true;
                if (cpmValueWeights <= 0) {
                    optAdInfo.setEcpm(ecpm);
                } else {
                    optAdInfo.setEcpm(ecpm * cpmValueWeights);
                }
                optAdInfo.setPrecision(1);

                if (null != eventCallback) {
                    if (cpmValueWeights <= 0) {
                        eventCallback.onEcpmUpdate(ecpm);
                    } else {
                        eventCallback.onEcpmUpdate(ecpm * cpmValueWeights);
                    }
                }
            } else {
                // Other platforms also overwrite the inner ecpm, with the raw value, not the
                // weighted one.
                adInfoInner.setEcpm(ecpm);
                adInfoInner.setPrecision(1);

                if (cpmValueWeights <= 0) {
                    optAdInfo.setEcpm(ecpm);
                } else {
                    optAdInfo.setEcpm(cpmValueWeights * ecpm);
                }
                optAdInfo.setPrecision(1);

                if (null != eventCallback) {
                    // Receives the raw ecpm, while the outer info holds the weighted value: 3.0
                    // with weight 0.5 reports 3.0 but stores 1.5.
                    eventCallback.onEcpmReported(ecpm);
                }
            }
        }
    }


    /**
     * Pure forward to the event callback, with no state change.
     */
    public void onAdRequest() {
        if (null != eventCallback) {
            eventCallback.onAdRequest(platformId, adId, this);
        }
    }

    /**
     * Not synchronized. The reward goes to the listener first, then AdReporter.reportAdLoad runs
     * with no wrapped instance.
     */
    public void dispatchReward(int rewardType) {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdReward，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        if (showListener != null) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdReward，对外回调成功-----------------");
            showListener.onAdReward(optAdInfo, rewardType);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdReward，对外回调失败-----------------");
        }
        if (adInfoInner != null)
            AdReporter.reportAdLoad(adInfoInner, positionId, null, rewardType);//没有wrappedinstance
    }

    /**
     * The parameter shadows the field: the log uses this.platformId and the wrapped-instance
     * lookup uses the parameter.
     */
    public void dispatchSubReward(int rewardType, int platformId) {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdReward，类型：" + adType + " 平台：" + this.platformId + " adId：" + adId);
        if (showListener != null) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdReward，对外回调成功-----------------");
            showListener.onAdReward(optAdInfo, rewardType);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdReward，对外回调失败-----------------");
        }
        if (adInfoInner != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(platformId);
            AdReporter.reportAdLoad(adInfoInner, positionId, wrappedInstance, rewardType);
        }
    }

    /**
     * Used both by networks and by the show-timeout task. Cancelling first stops a pending timeout
     * from raising a second failure. loadState is left as it was.
     */
    public void onShowFailed(int errorCode, int subErrorCode, String errorMsg) {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowFailed，类型：" + adType + " 平台：" + platformId + " adId：" + adId + " errorCode：" + errorCode + " thirdCode：" + subErrorCode + " errorMsg：" + errorMsg);
        cancelShowTimeout();

        if (adInfoInner != null) {
            AdReporter.reportAdRevenueDetail(adInfoInner, positionId, showDelayMs, requestUuid.toString(), null, false);
        }
        if (null != showListener) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowFailed，对外回调成功-----------------");
            showListener.onAdShowFailed(optAdInfo, new OptAdError(errorCode, subErrorCode, errorMsg));
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowFailed，对外回调失败-----------------");
        }

        if (null != eventCallback) {
            eventCallback.onShowFailed(adType, platformId, adId, errorCode, subErrorCode, errorMsg, this);
        }
    }

    /**
     * Only one timer is pending at a time. If no show success, failure or refresh cancels it
     * within 5 seconds, onShowFailed runs with the timeout code and sub-code 0.
     */
    public void startShowTimeout() {
        cancelShowTimeout();
        showTimeoutFuture = TaskScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT.getMsg());
            }
        }, showTimeoutSeconds, timeoutUnit);
    }

    /**
     * Does nothing for a null event. For platform 26 with a matching wrapped instance whose adn id
     * is 4, it reports, updates the outer ecpm and notifies the listener, then returns early. That
     * skips onAdPaid and the store updates. Every other event reaches onAdPaid, and events whose
     * network name matches platform 4 also update the cached ecpm values.
     */
    public void handleEcpmPingBack(@Nullable AdPaid adPaid) {
        if (adPaid != null) {
            // 平台 26 下由 admob 子实例回传
            if (adInfoInner != null && adInfoInner.getPlatformId() == 26) {
                OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(adPaid.getSourceType());
                if (wrappedInstance != null && wrappedInstance.getAdnId() == 4) {
                    AdReporter.reportAdBid(adInfoInner, positionId, requestUuid.toString(), adPaid.getPaidValue(), adPaid.isSent(), wrappedInstance);
                    optAdInfo.setEcpm(adPaid.getPaidValue());
                    if (null != showListener) {
                        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdmobPingBack，对外回调成功-----------------");
                        showListener.onAdmobPingBack(optAdInfo);
                    } else {
                        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdmobPingBack，对外回调失败-----------------");
                    }
                    return;
                }
            }
            // A platform-4 ad reports with the wrapped instance matched by source type, which may
            // be null, and takes the paid value as its outer ecpm unweighted.
            if (adInfoInner != null && adInfoInner.getPlatformId() == 4) {
                OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(adPaid.getSourceType());
                AdReporter.reportAdBid(adInfoInner, positionId, requestUuid.toString(), adPaid.getPaidValue(), adPaid.isSent(), wrappedInstance);
                optAdInfo.setEcpm(adPaid.getPaidValue());
                if (null != showListener) {
                    AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdmobPingBack，对外回调成功-----------------");
                    showListener.onAdmobPingBack(optAdInfo);
                } else {
                    AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdmobPingBack，对外回调失败-----------------");
                }
            }
            if (null != eventCallback) {
                eventCallback.onAdPaid(adPaid, this);
            }
            // Stores the raw paid value for the instance. This is why the show-success callbacks
            // skip platform 4 when they store the instance ecpm.
            if (adInfoInner != null && adPaid.getAdNetwork().equals(OptAdPlatform.getPlatFormName(4))) {
                CloudSmithStore.setInstanceEcpm(adInfoInner.getInstanceId(), adPaid.getPaidValue());
                // A negative source type means findWrappedInstance would return null. The value
                // then feeds the ad's own ecpm under adId and its pure ecpm under "adId_4".
                if (adPaid.getSourceType() < 0) {
                    AdLog.d("admob_ecpm", "Adid:" + adInfoInner.getAdId() + " 准备更新ECPM:" + adPaid.getPaidValue());
                    double calculateEcpm = AdmobEcpmUtil.getInstance().calculateEcpm(adInfoInner.getAdId(), adPaid.getPaidValue());
                    adInfoInner.setEcpm(calculateEcpm);
                    String pureEcpmKey = adInfoInner.getAdId() + "_" + String.valueOf(4);
                    AdLog.d("admob_ecpm", "Adid:" + pureEcpmKey + " 准备更新自身的ECPM:" + adPaid.getPaidValue());
                    double pureEcpm = AdmobEcpmUtil.getInstance().calculateEcpm(pureEcpmKey, adPaid.getPaidValue());
                    adInfoInner.setPureEcpm(pureEcpm);
                } else {
                    // A non-negative source type feeds a per-sub-network key such as "adId_3". The
                    // result is written only to the matching wrapped instance, if one exists.
                    String instanceEcpmKey = adInfoInner.getAdId() + "_" + String.valueOf(adPaid.getSourceType());
                    AdLog.d("admob_ecpm", "Adid:" + instanceEcpmKey + " 准备更新套的ECPM:" + adPaid.getPaidValue());
                    double instanceEcpm = AdmobEcpmUtil.getInstance().calculateEcpm(instanceEcpmKey, adPaid.getPaidValue());
                    OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(adPaid.getSourceType());
                    if (wrappedInstance != null) {
                        wrappedInstance.setEcpm(instanceEcpm);
                    }
                }
            }
        }
    }

    /**
     * Always nulls the field, so repeated calls are harmless no-ops.
     */
    public final void cancelShowTimeout() {
        if (showTimeoutFuture != null) {
            TaskScheduler.cancelTask(showTimeoutFuture);
        }
        showTimeoutFuture = null;
    }

    /**
     * Same pattern as cancelShowTimeout for the load timer.
     */
    public final void cancelLoadTimeout() {
        if (loadTimeoutFuture != null) {
            TaskScheduler.cancelTask(loadTimeoutFuture);
        }
        loadTimeoutFuture = null;
    }

    /**
     * Checks state only; an expired ad still counts as loaded here.
     */
    public boolean isLoadSuccess() {
        return loadState == LoadState.LOAD_SUCCESS;
    }

    /**
     * Null before bindAdInfo or when the info has no bid.
     */
    public BidInfo getBidInfo() {
        if (adInfoInner != null) return adInfoInner.getBidInfo();
        return null;
    }

    public OptAdInfo getOptAdInfo() {
        return optAdInfo;
    }

    /**
     * Expects adInfoInner to be bound. It scans in list order and returns the first entry whose
     * adn id matches, or null for a negative id.
     */
    public final OptAdInfoInner.WrappedInstance findWrappedInstance(int adnId) {
        if (adInfoInner.getWrappedInstances() == null || adInfoInner.getWrappedInstances().isEmpty() || adnId < 0) {
            return null;
        }
        for (OptAdInfoInner.WrappedInstance instance : adInfoInner.getWrappedInstances()) {
            if (instance.getAdnId() == adnId) {
                return instance;
            }
        }
        return null;
    }

    /**
     * For example, with lastLoadTime 1,000, now 1,201,000 and an interval of 1,200,000, the
     * elapsed 1,200,000 is >= the interval, so the ad is expired. While lastLoadTime is 0, for
     * instance during a reload, it never is.
     */
    public boolean isExpired() {
        if (lastLoadTime <= 0) {
            return false;
        }
        return expiredFlag || (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs);
    }


    public void load(@NonNull Map<String, Object> extraParam) {
        // Clearing this keeps isExpired false while the new load is in flight.
        lastLoadTime = 0L;
        loadStartNanos = System.nanoTime();
        // 兜底
        refreshNanos = System.nanoTime();
        renderFinishNanos = System.nanoTime();

        // Resets the outer ecpm from the inner real ecpm on every load, discarding values
        // published by earlier ecpm callbacks.
        optAdInfo.setEcpm(adInfoInner.getRealEcpm());
        // Set before the switch check so that onLoadFail, which acts only on pending loads, moves
        // the state to LOAD_FAILED and fires the callback.
        loadState = LoadState.LOAD_PENDING;
        // With the switch off, loadInternal is never called; the load fails at once with the
        // no-network code.
        if (!FeatureSwitch.isEnabled()) {
            onLoadFail(OptAdErrorEnum.ERROR_NO_NETWORK.getCode(), 0, OptAdErrorEnum.ERROR_NO_NETWORK.getMsg());
            return;
        }
        loadInternal(extraParam);
        // If loadInternal already succeeded or failed synchronously, the state is no longer
        // pending, so neither markLoadStart nor the timer runs.
        if (loadState == LoadState.LOAD_PENDING) {

            markLoadStart();

            // 开始计时
            loadTimeoutFuture = TaskScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Re-checked when the timer fires, so a load that finished without cancelling
                    // the timer is not failed.
                    if (loadState == LoadState.LOAD_PENDING) {
                        onLoadFail(OptAdErrorEnum.ERROR_LOAD_TIME_OUT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_TIME_OUT.getMsg());
                    }
                }
            }, loadTimeoutSeconds, timeoutUnit);
        }
    }

    /**
     * Starts the network request. The result must come back through onLoadSuccess/onSubLoadSuccess
     * or onLoadFail, or the 20-second timeout fails the load.
     */
    public abstract void loadInternal(@NonNull Map<String, Object> extraParam);

    /**
     * The failure is always logged, and code -1001 also triggers reports. Only a pending load
     * changes state and notifies the event callback, so a duplicate failure, or one after success
     * or timeout, is not forwarded.
     */
    public synchronized void onLoadFail(int errorCode, int thirdCode, String errorMsg) {
        if (adInfoInner == null) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调loadAdFail，类型：" + adType + " 平台：" + platformId + " adId：" + adId + " errorCode：" + errorCode + " thirdCode：" + thirdCode + "errorMsg：" + errorMsg);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调loadAdFail | instanceId : " + adInfoInner.getInstanceId() + " | adId : " + adInfoInner.getAdId() + " | 平台 : " + adInfoInner.getPlatformId() + " | 类型 : " + adInfoInner.getAdType() + " | errorCode : " + errorCode + " | thirdCode : " + thirdCode + " | errorMsg : " + errorMsg);
        }

        if (errorCode == -1001) {
            long loadTime = (System.nanoTime() - loadStartNanos) / (1000 * 1000);// 毫秒
            AdReporter.reportAdRender(adInfoInner, loadTime, null, false);

            // Platform 7 sends the strategy reports only when adType is 2 and the third-party code
            // is 1037; every other platform sends them for any -1001 failure.
            if (this.getPlatformId() != 7) {
                if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {

                    AdLoadUtils.reportShow(adInfoInner, adInfoInner.getInstanceId(), requestUuid);
                } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                    DirectAdLoader.reportDirectShow(adInfoInner, requestUuid);
                }
            } else {
                if (this.getAdType() == 2 && thirdCode == 1037) {
                    if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                        AdLoadUtils.reportShow(adInfoInner, adInfoInner.getInstanceId(), requestUuid);
                    } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                        DirectAdLoader.reportDirectShow(adInfoInner, requestUuid);
                    }
                }
            }
        }

        // Cancelling here covers failures reported by the network before the timer fires.
        if (loadState == LoadState.LOAD_PENDING) {
            cancelLoadTimeout();
            loadState = LoadState.LOAD_FAILED;
            if (null != eventCallback) {
                eventCallback.onLoadFail(adType, platformId, adId, errorCode, thirdCode, errorMsg, this);
            }
        }
    }

    /**
     * A paid value above 0 uses the SDK's event, stamped with the placement ad type. Otherwise a
     * bound ad builds a fallback from its real ecpm and precision in "USD", and bid info replaces
     * price and currency with precision 1. A zero paid value with no bound info sends nothing.
     */
    public void reportEcpm(@Nullable AdPaid adPaid) {
        if (adPaid != null && adPaid.getPaidValue() > 0) {
            // 使用SDK实际回传的AdPaid
            if (adInfoInner != null) {
                adPaid.setStatus(adInfoInner.getPlacementAdType());
            }
            TopxManager.checkAndProcess(adPaid);
        } else {
            // 未回调，手动构建
            if (adInfoInner != null) {
                double paidValue = adInfoInner.getRealEcpm();
                int precision = adInfoInner.getPrecision();
                String currencyCode = "USD";
                if (adInfoInner.getBidInfo() != null) {
                    paidValue = adInfoInner.getBidInfo().getPrice();
                    currencyCode = adInfoInner.getBidInfo().getCurrency();
                    precision = 1;
                }
                // Source type -1 is negative, the case findWrappedInstance maps to no wrapped
                // instance.
                AdPaid fallbackPaid = new AdPaid(
                        paidValue,
                        currencyCode,
                        precision,
                        "",
                        adInfoInner.getAdType(),
                        -1,
                        ""
                );
                fallbackPaid.setStatus(adInfoInner.getPlacementAdType());
                TopxManager.checkAndProcess(fallbackPaid);
            }
        }
    }


    /**
     * Cancels the show timeout first. For example, a load success at 10.0 s and a show at 12.5 s
     * give showDelayMs 2500. The listener is told before the reports and the event callback, and
     * the instance ecpm cache is updated last.
     */
    public void onShowSuccess() {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowSuccess，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        cancelShowTimeout();
        // 加载成功到展示成功的时长
        showDelayMs = (System.nanoTime() - loadSuccessNanos) / (1000 * 1000);// 毫秒
        showStartNanos = System.nanoTime();

        if (null != showListener) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowSuccess，对外回调成功-----------------");
            showListener.onAdShowSuccess(optAdInfo);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowSuccess，对外回调失败-----------------");
        }

        if (adInfoInner != null) {
            AdReporter.reportAdRevenueDetail(adInfoInner, positionId, showDelayMs, requestUuid.toString(), null, true);//没有sub
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                AdLoadUtils.reportClose(adInfoInner.getPlatformId(), adInfoInner.getAdType(), adInfoInner.getInstanceId(), adInfoInner);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                DirectAdLoader.reportDirectClose(adInfoInner);
            }
        }

        if (null != eventCallback) {
            eventCallback.onShowSuccess(adType, platformId, adId, this);
        }

        //投放成功 更新一下 广告实例缓存的ecpm
        if (null != adInfoInner) {
            // Platform 4 is skipped here because handleEcpmPingBack stores its paid value in
            // CloudSmithStore.
            if (adInfoInner.getPlatformId() != 4) {
                CloudSmithStore.setInstanceEcpm(adInfoInner.getInstanceId(), adInfoInner.getRealEcpm());
            }
        }

        // show时最终ECPM
        if (adInfoInner != null) {
            AdLog.d("admob_ecpm", "Adid:" + adId + " show时ECPM:" + adInfoInner.getRealEcpm() +
                    " show时ECPM(外):" + optAdInfo.getEcpm());
        }
    }

    /**
     * Same flow as onShowSuccess, except the revenue-detail report gets the wrapped instance
     * matched by the sub-network id.
     */
    public void onSubShowSuccess(int unionPlatformId) {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowSuccess，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        cancelShowTimeout();
        // 加载成功到展示成功的时长
        showDelayMs = (System.nanoTime() - loadSuccessNanos) / (1000 * 1000);// 毫秒
        showStartNanos = System.nanoTime();

        if (null != showListener) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowSuccess，对外回调成功-----------------");
            showListener.onAdShowSuccess(optAdInfo);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdShowSuccess，对外回调失败-----------------");
        }

        if (adInfoInner != null) {
            OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(unionPlatformId);
            AdReporter.reportAdRevenueDetail(adInfoInner, positionId, showDelayMs, requestUuid.toString(), wrappedInstance, true);
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                AdLoadUtils.reportClose(adInfoInner.getPlatformId(), adInfoInner.getAdType(), adInfoInner.getInstanceId(), adInfoInner);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                DirectAdLoader.reportDirectClose(adInfoInner);
            }
        }

        if (null != eventCallback) {
            eventCallback.onShowSuccess(adType, platformId, adId, this);
        }

        //投放成功 更新一下 广告实例缓存的ecpm
        if (null != adInfoInner) {
            // Platform 4 is skipped here for the same reason given in onShowSuccess.
            if (adInfoInner.getPlatformId() != 4) {
                CloudSmithStore.setInstanceEcpm(adInfoInner.getInstanceId(), adInfoInner.getRealEcpm());
            }
        }

        // show时最终ECPM
        if (adInfoInner != null) {
            AdLog.d("admob_ecpm", "Adid:" + adId + " show时ECPM:" + adInfoInner.getRealEcpm() +
                    " show时ECPM(外):" + optAdInfo.getEcpm());
        }
    }

    /**
     * Forward only; it does nothing when no event callback is set. notifyIndex and
     * notifyEcpmWithSub follow the same pattern.
     */
    public void notifyEcpm(double ecpm) {
        if (null != eventCallback) {
            eventCallback.onEcpm(ecpm);
        }
    }

    public void notifyIndex(int index) {
        if (null != eventCallback) {
            eventCallback.onIndex(index);
        }
    }

    public void notifyEcpmWithSub(double ecpm, int subPlatformId) {
        if (null != eventCallback) {
            eventCallback.onEcpmWithSub(ecpm, subPlatformId);
        }
    }

    public void onClick() {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClicked，类型：" + adType + " 平台：" + platformId + " adId：" + adId);

        // 从展示成功到点击的时长
        clickDelayMs = (System.nanoTime() - showStartNanos) / (1000 * 1000);// 毫秒
        if (null != showListener) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClicked，对外回调成功-----------------");
            showListener.onAdClicked(optAdInfo);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClicked，对外回调失败-----------------");
        }

        if (null != eventCallback) {
            eventCallback.onClick(adType, platformId, adId, this);
        }

        //先没有instance
        AdReporter.reportAdShow(adInfoInner, positionId, null, clickDelayMs);

        // 展示点击间隔小于 2.5 秒时额外上报
        if (clickDelayMs < 2500) {
            AdReporter.reportAdClose(adInfoInner, positionId, null, clickDelayMs);
        }
    }

    /**
     * Same as onClick but both click reports carry the wrapped instance matched by the sub-network
     * id, which may be null.
     */
    public void onSubClick(int unionPlatformId) {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClicked，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        // 从展示成功到点击的时长
        clickDelayMs = (System.nanoTime() - showStartNanos) / (1000 * 1000);// 毫秒
        if (null != showListener) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClicked，对外回调成功-----------------");
            showListener.onAdClicked(optAdInfo);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClicked，对外回调失败-----------------");
        }

        if (null != eventCallback) {
            eventCallback.onClick(adType, platformId, adId, this);
        }

        OptAdInfoInner.WrappedInstance wrappedInstance = findWrappedInstance(unionPlatformId);
        AdReporter.reportAdShow(adInfoInner, positionId, wrappedInstance, clickDelayMs);

        // 展示点击间隔小于 2.5 秒时额外上报
        if (clickDelayMs < 2500) {
            AdReporter.reportAdClose(adInfoInner, positionId, wrappedInstance, clickDelayMs);
        }
    }

    /**
     * Only forwards to the listener and the event callback. It sends no report and changes no
     * state or timer.
     */
    public void onClose() {
        AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClose，类型：" + adType + " 平台：" + platformId + " adId：" + adId);
        if (null != showListener) {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClose，对外回调成功-----------------");
            showListener.onAdClose(optAdInfo);
        } else {
            AdLog.d("callback", "[" + logTag + "] [中间层] 回调onAdClose，对外回调失败-----------------");
        }

        if (null != eventCallback) {
            eventCallback.onClose(adType, platformId, adId, this);
        }
    }

    /**
     * 销毁广告对象，释放资源
     */
    @Override
    @Keep
    public abstract void destroy();

    /**
     * Static accessor that reads the field directly; the argument must not be null.
     */
    public static LoadState getLoadState(@NonNull ActualAd ad) {
        return ad.loadState;
    }

    /**
     * Null until bindAdInfo has run.
     */
    public OptAdInfoInner getAdInfoInner() {
        return adInfoInner;
    }


    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPositionId() {
        return positionId;
    }
}

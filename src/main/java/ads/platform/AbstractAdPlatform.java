/*
 * Gives ad platforms a one-attempt-at-a-time init: listeners queue while the subclass's
 * initPlatform runs, and one notifyListener pass records the status and reports the outcome to all
 * of them. A platform that succeeded answers new listeners directly, one that failed starts over
 * on the next init call, and each outcome is also reported as network status.
 */
package ads.platform;

import androidx.annotation.NonNull;

import common.AdError;
import common.InitListener;
import ads.report.AdReporter;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * init 处理线程安全问题
 * init 处理回调多次触发问题
 */
public abstract class AbstractAdPlatform implements AdPlatform {
    public enum InitStatus {
        NONE,
        INITIALIZING,
        SUCCEED,
        FAILED
    }

    /**
     * NONE and FAILED let init start a new attempt; INITIALIZING makes later callers only queue.
     */
    public volatile InitStatus initStatus = InitStatus.NONE;
    public final ConcurrentLinkedQueue<InitListener> initListeners = new ConcurrentLinkedQueue<>();

    /**
     * 初始化平台
     *
     * @param listener 全局监听
     */
    @Override
    public void init(InitListener listener) {
        if (isInitSucceed()) {
            if (listener != null) {
                listener.onInitSuccess(getAdPlatformId());
            }
            return;
        }
        if (listener != null) {
            initListeners.add(listener);
        }
        boolean alreadySucceed;
        synchronized (this) {
            // Checking and setting the status under the lock keeps two callers from both starting
            // initPlatform; a caller finding an attempt running returns with its listener queued.
            if (initStatus == InitStatus.INITIALIZING) {
                return;
            }
            alreadySucceed = initStatus == InitStatus.SUCCEED;
            if (!alreadySucceed) {
                initStatus = InitStatus.INITIALIZING;
            }
        }
        // Covers a success landing between the unlocked check and the lock; the listener just
        // queued is drained here.
        if (alreadySucceed) {
            notifyListener(true, null);
            return;
        }
        try {
            initPlatform(new InitListener() {
                @Override
                public void onInitFailure(int i, @NonNull AdError adLoadError) {
                    notifyListener(false, adLoadError);
                    // 上报网络初始化状态
                    AdReporter.onNetworkStatus(i, false);
                }

                @Override
                public void onInitSuccess(int i) {
                    notifyListener(true, null);
                    // 上报网络初始化状态
                    AdReporter.onNetworkStatus(i, true);

                }
            });

        } catch (Throwable throwable) {
            // A throw is reported like a failure callback, with the message in the error.
            throwable.printStackTrace();
            AdReporter.onNetworkStatus(getAdPlatformId(), false);
            notifyListener(false, AdError.create(getAdPlatformId() + " init fail:" + throwable.getMessage()));
        }
    }

    /**
     * 通知所有监听器初始化结果
     * @param success 是否成功
     * @param error 错误信息（失败时提供）
     */
    private void notifyListener(boolean success, AdError error) {
        // The status is set before draining, so a listener calling init from its callback sees the
        // result.
        initStatus = success ? InitStatus.SUCCEED : InitStatus.FAILED;

        // 确保错误信息非空
        if (error == null) {
            error = AdError.create("");
        }

        InitListener listener;
        while ((listener = initListeners.poll()) != null) {
            if (success) {
                listener.onInitSuccess(getAdPlatformId());
            } else {
                listener.onInitFailure(getAdPlatformId(), error);
            }
        }
    }

    /**
     * 初始化平台
     */
    public abstract void initPlatform(@NonNull InitListener listener);

    /**
     * 判断是否初始化成功
     */
    @Override
    public boolean isInitSucceed() {
        return initStatus == InitStatus.SUCCEED;
    }

    @Override
    public void setInitSucceed() {
        // Changes the status only; queued listeners are not notified.
        initStatus = InitStatus.SUCCEED;
    }
}

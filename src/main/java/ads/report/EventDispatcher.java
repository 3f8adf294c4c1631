/*
 * Filters report events against server config and posts them through EventReporter. It also sends
 * at most one heartbeat an hour, triggered by ordinary events. dispatchEvent is the entry point:
 * it drops events until the SDK is ready and, when no config is loaded yet, asks for one and sends
 * from the callback. Register events go through a separate post call.
 */
package ads.report;

import android.content.Context;

import com.jalvator.ads.ad.data.GlobalConfig;

import ad.report.event.BaseAdEvent;
import ads.core.AdConfigManager;
import ads.core.SdkInitializer;
import ads.sdk.AdConfig2;
import config.placement.AdConfigHolder;
import event.report.EventReporter;
import analytics.AdEventType;

/**
 * 事件上报方法
 */
public class EventDispatcher {

    /**
     * Wall-clock milliseconds of the last heartbeat, read and written only under the class lock.
     * Starting at 0 lets the first qualifying event send a heartbeat.
     */
    public static long lastReportTime = 0;

    /**
     * 发送事件到后台进行记录
     *
     * @param config
     * @param event  当前事件
     */
    public static void sendEvent(AdConfigHolder config, BaseAdEvent event) {
        if (config == null || event == null) {
            return;
        }

        AdEventType eventType = event.getEventType();
        if (eventType == null) {
            return;
        }
        GlobalConfig globalConfig = config.getGlobalConfig();
        boolean canPost = true;

        // 事件丢弃控制：若服务器配置扔掉了某些事件，那么这里予以剔除
        if (canPost && eventType.getFlag() != 0 && !config.hasReportEventId(eventType.getReportEventId())) {
            canPost = false;
        }
        // The block list is matched by event name, and a null or empty list blocks nothing.
        if (canPost && globalConfig != null && globalConfig.getBlockEvents() != null && !globalConfig.getBlockEvents().isEmpty()) {
            if (globalConfig.getBlockEvents().contains(event.getEventType().getName())) {
                canPost = false;
            }
        }

        if (canPost) {
            // A local config that is not positive is filled from the AB group. A positive one is
            // kept.
            if (event.getLocalConfig() <= 0) {
                event.setLocalConfig(config.getAbtGroup());
            }

            // 注册事件单独上报
            if ("register".equals(event.getEventType().getName())) {
                EventReporter.getDefault().postRegisterEvent(event.toParams().toString());
            } else {
                EventReporter.getDefault().postEvent(event.toParams().toString());
            }
        }

        // The heartbeat check runs whether or not the event was posted.
        String eventName = eventType.getName();
        if ("heartbeat".equals(eventName)
                || "interact_launch".equals(eventName)
                || "register".equals(eventName)) {

            return;
        }

        // 上报SDK心跳，每小时最多一次
        synchronized (EventDispatcher.class) {
            long now = System.currentTimeMillis();
            // For example, a heartbeat at time T allows the next one only after T + 3,600,000 ms.
            // Events arriving in between leave the timestamp unchanged.
            if ((now - lastReportTime) > 3600 * 1000L) {
                AdReporter.reportHeartbeat();
                lastReportTime = now;
            }
        }
    }

    /**
     * 发送事件
     *
     * @param event AdEvent
     */
    public static void dispatchEvent(final BaseAdEvent event) {
        if (event == null) {
            return;
        }

        SdkInitializer sdkInit = SdkInitializer.getInstance();
        // Events sent before the SDK is ready are lost, not queued.
        if (!sdkInit.isReady()) {
            // 模块未初始化
            return;
        }

        AdConfigHolder adConfig = AdConfigManager.getInstance().getAdConfig();
        if (adConfig != null) {
            sendEvent(adConfig, event);
        } else {
            // 尝试重新加载，有可能是本次会话第一次初始化SDK，没有配置
            Context appContext = AdConfig2.getInstance().getContext();
            // The event is captured and sent only if the requested config is present when the
            // callback fires. onWithoutConfig drops it.
            AdConfigManager.getInstance().requestConfig(appContext, "-999", new AdConfigManager.ConfigCallback() {
                @Override
                public void onWithConfig() {
                    AdConfigHolder adConfig = AdConfigManager.getInstance().getAdConfig();
                    if (adConfig != null) {
                        sendEventDirect(adConfig, event);
                    }
                }

                @Override
                public void onWithoutConfig() {
                }
            });
        }
    }

    /**
     * Delegates to sendEvent with the same filtering and heartbeat handling.
     */
    public static void sendEventDirect(AdConfigHolder config, BaseAdEvent event) {
        sendEvent(config, event);
    }
}

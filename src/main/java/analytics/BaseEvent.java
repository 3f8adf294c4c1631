package analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.util.DeviceUtils;
import data.AdResult;
import json.JsonParams;

/**
 * An analytics event: AnalyticsCore checks isValid, uploads buildEventData to getUserId (the
 * upload address), retries a reportable event after calcRetryDelay up to
 * EventConfig.getRetryCount() times, and then calls onSendSuccess or onSendFailed and finishSend.
 */
public abstract class BaseEvent {
    public int appId = EventConfig.getInstance().getAppId();
    public boolean disabled;

    /** The fields every event carries: app, device and locale. */
    public static void addCommonParams(Context context, JsonParams params) {
        EventConfig config = EventConfig.getInstance();
        params.putNumber("app_id", config.getAppId());
        params.putString("user_id", config.getUserId());
        params.putString("game_id", config.getGameId());
        params.putString("channel", DeviceUtils.getAppChannel(context));
        params.putString("device_id", DeviceUtils.getDeviceId(context));
        params.putString("package", context.getPackageName());
        params.putNumber("version_code", DeviceUtils.getAppVersionCode(context));
        params.putString("language", config.getLanguage(context));
        params.putString("timezone", config.getTimeZone().getID());
        params.putString("brand", DeviceUtils.getBrand());
        params.putString("model", DeviceUtils.getModel());
        params.putString("os_version", Build.VERSION.RELEASE);
        params.putString("network", DeviceUtils.getActiveNetworkType(context));
        params.putString("memory", EventConfig.getMemoryText(context));
        params.putString("storage", EventConfig.getStorageText(context));
    }

    /** 0 to bound - 1. */
    public static int randomInt(int bound) {
        return DeviceUtils.random.nextInt(bound);
    }

    public abstract AdResult buildEventData(Context context);

    public abstract boolean isValid(Context context);

    /** Keeps the failed upload in the event cache; AnalyticsCore sends it with a later upload. */
    public void saveEvent(Context context, String eventStr) {
        AnalyticsCore.getInstance().cache.logEvent(AnalyticsCore.parse(eventStr));
    }

    public void onSendSuccess(Context context) {
    }

    /** sync: the upload could not even be tried (no address). */
    public void onSendFailed(Context context, String eventStr, boolean sync) {
        saveEvent(context, eventStr);
    }

    /** Whether a failed upload is tried again. */
    public boolean isReportable() {
        return true;
    }

    /** The address the event uploads to. */
    public String getUserId(Context context) {
        return EventConfig.getInstance().getUrl();
    }

    /** 1 to 5 s. */
    public int calcRetryDelay(int retryCount) {
        return EventConfig.randomDelay();
    }

    public int getEventType() {
        return 1;
    }

    public void finishSend(Context context, boolean success) {
    }

    public boolean isDeviceIdEmpty(Context context) {
        return TextUtils.isEmpty(DeviceUtils.getDeviceId(context));
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}

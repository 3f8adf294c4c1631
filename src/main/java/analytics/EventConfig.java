/*
 * Process-wide holder for the reporting settings: URLs, app id and key, user, channel, game id and
 * language. Each setter keeps the value in memory and persists it to preferences only when it is
 * non-empty (non-zero for the app id). Each getter reloads from preferences only while the
 * in-memory value is still null (or zero), so values survive restarts without a fresh set call.
 * Setting a language that differs from the previously saved one resets launch records and sends an
 * interaction launch event. Static helpers also cache device memory and storage sizes as gigabyte
 * strings and clamp report levels.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.TimeZone;

import app.analytics.InteractLaunchEvent;
import app.analytics.LaunchEvent;
import app.flags.DebugFlags;
import app.util.DeviceUtils;
import app.util.PrefsHelper;

/**
 * 事件上报的配置。
 * 应调用对应的set方法设置appId、appKey、channel、url等。
 */
public class EventConfig {
    /**
     * Eagerly created single instance, so every caller of getInstance shares the same settings.
     */
    private static final EventConfig instance = new EventConfig();
    /**
     * Starts at 5 and is read through getRetryCount.
     */
    private static int retryCount = 5;  // 重传次数
    private String url;
    private String coreUrl;
    private int appId;
    private String appKey;
    private String userId;
    private String channel;
    private String gameId;
    private String language;
    /**
     * Defaults to a fixed GMT-5 zone, so getTimeZone only parses timeZoneId if this field is null.
     */
    private TimeZone timeZone = TimeZone.getTimeZone("GMT-5");
    private String timeZoneId = "GMT-5";
    private static final String PREF_EVENT_GAME_ID = "event_game_id";
    private static final String PREF_EVENT_LANGUAGE = "event_language";

    public static EventConfig getInstance() {
        return instance;
    }

    // 随机延迟1-5秒
    public static int randomDelay() {
        // nextInt(4000) yields 0 to 3999, so the delay ranges from 1000 to 4999 milliseconds.
        return 1000 + DeviceUtils.random.nextInt(4000);
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public void setUrl(String url) {
        this.url = url;
        // An empty or null URL is kept in memory but not persisted; after a null, getUrl falls
        // back to the last saved URL.
        if (TextUtils.isEmpty(url)) {
            Log.e("AppAnalysis", "URL can't be null!");
        } else {
            PrefsHelper.putString("event_url", url);
        }
    }

    public String getUrl() {
        // Null means not loaded yet; an empty string that was set explicitly is returned as is,
        // without reading preferences.
        if (url == null)
            url = PrefsHelper.getString("event_url", "");
        return url;
    }

    /**
     * 设置Core的请求地址
     */
    public void setCoreUrl(String coreUrl) {
        this.coreUrl = coreUrl;
        if (!TextUtils.isEmpty(coreUrl)) {
            PrefsHelper.putString("event_core_url", coreUrl);
        }
    }

    public String getCoreUrl() {
        if (coreUrl == null) {
            coreUrl = PrefsHelper.getString("event_core_url", "");
        }
        return coreUrl;
    }

    public void setAppId(int appId) {
        this.appId = appId;
        if (appId != 0) {
            PrefsHelper.putInt("event_app_id", appId);
        }
    }

    public int getAppId() {
        if (appId == 0)
            appId = PrefsHelper.getInt("event_app_id", 0);
        return appId;
    }

    public void setAppKey(String key) {
        this.appKey = key;
        if (!TextUtils.isEmpty(key)) {
            PrefsHelper.putString("event_app_key", key);
        }
    }

    public String getAppKey() {
        if (appKey == null)
            appKey = PrefsHelper.getString("event_app_key", "");
        return appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        if (!TextUtils.isEmpty(channel)) {
            PrefsHelper.putString("event_channel", channel);
        }
    }

    public String getChannel() {
        // Example: after setChannel("a") and then setChannel(null), the field is null and this
        // reloads "a" from preferences.
        if (channel == null)
            channel = PrefsHelper.getString("event_channel", "");
        return channel;
    }

    public void setUserId(String uid) {
        this.userId = uid;
        if (!TextUtils.isEmpty(uid)) {
            PrefsHelper.putString("event_userId", uid);
        }
    }

    public String getUserId() {
        if (userId == null)
            userId = PrefsHelper.getString("event_userId", "");
        return userId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
        if (!TextUtils.isEmpty(gameId)) {
            PrefsHelper.putString(PREF_EVENT_GAME_ID, gameId);
        }
    }

    /**
     * 返回游戏ID。
     */
    public String getGameId() {
        if (gameId == null) {
            gameId = PrefsHelper.getString(PREF_EVENT_GAME_ID, "");
        }
        return gameId;
    }

    /**
     * 手动设置当前语言。
     * 如游戏内语言与系统不同，或者未来系统语言增加，
     * 请手动设置当前语言
     */
    public void setLanguage(Context context, String language) {
        this.language = language;
        if (!TextUtils.isEmpty(language)) {
            // The previous saved language must be read before it is overwritten. Reversing these
            // two lines would make onLanguageChanged always compare the new value with itself and
            // never detect a change.
            String lastLanguage = PrefsHelper.getString(PREF_EVENT_LANGUAGE);
            PrefsHelper.putString(PREF_EVENT_LANGUAGE, language);
            onLanguageChanged(context, lastLanguage);
        }
    }

    /**
     * 检查是否更改语言，如果是则清除打开事件的记录并立即上报一次互动打开事件
     */
    private void onLanguageChanged(Context context, String lastLanguage) {
        // An empty previous value means this is the first language ever set, which does not count
        // as a change. Setting the same language again does nothing either.
        if (!TextUtils.isEmpty(lastLanguage) && !lastLanguage.equals(language)) {
            InteractLaunchEvent.clearDailyTime(context);
            LaunchEvent.clearTime(context);
            // The launch records are cleared in every case; only the immediate report is skipped
            // when automatic reporting is disabled.
            if (!AnalyticsCore.autoReportDisabled) {
                AnalyticsCore.getInstance().sendEvent(InteractLaunchEvent.createIfAllowed(context));
            }
        }
    }

    /**
     * 获取手动设置的语言
     */
    public String getLanguage(Context context) {
        if (language == null) {
            language = PrefsHelper.getString(PREF_EVENT_LANGUAGE, "");
        }
        return language;
    }

    public TimeZone getTimeZone() {
        // Only reached when timeZone is null. parseTimeZone may return null, and then every call
        // parses again.
        if (timeZone == null) {
            timeZone = parseTimeZone(timeZoneId);
        }
        return timeZone;
    }

    private static TimeZone parseTimeZone(String zoneId) {
        if (DebugFlags.enabled) {
            Log.e("Config", "zoneId = " + zoneId);
        }
        if (TextUtils.isEmpty(zoneId)) {
            return null;
        }
        try {
            // TimeZone.getTimeZone returns GMT for an id it does not recognise rather than
            // throwing.
            return TimeZone.getTimeZone(zoneId);
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static final String PREF_EVENT_MEMORY = "event_memory";

    public static String getMemoryText(Context context) {
        // Once a value has been stored, it is returned without querying the device again.
        String text = PrefsHelper.getString(PREF_EVENT_MEMORY);
        if (TextUtils.isEmpty(text)) {
            try {
                long totalMemory = DeviceUtils.getTotalMemory(context);
                // A total of zero is treated as unknown. Nothing is cached and the possibly empty
                // preference value is returned, so the next call tries again.
                if (totalMemory != 0) {
                    text = formatGigabytes(totalMemory);
                    PrefsHelper.putString(PREF_EVENT_MEMORY, text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    private static final String PREF_EVENT_STORAGE = "event_storage";

    public static String getStorageText(Context context) {
        // Same caching rules as getMemoryText, using total external storage; its failure value -1
        // stores nothing either.
        String text = PrefsHelper.getString(PREF_EVENT_STORAGE);
        if (TextUtils.isEmpty(text)) {
            try {
                long totalMemory = DeviceUtils.getExternalStorageTotalSize();
                if (totalMemory > 0) {
                    text = formatGigabytes(totalMemory);
                    PrefsHelper.putString(PREF_EVENT_STORAGE, text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    private static String formatGigabytes(long bytes) {
        double GIGABYTE = 1024d * 1024d * 1024d;
        try {
            // Locale.ENGLISH keeps a dot as the decimal separator in every system locale. Example:
            // 1610612736 bytes / 1073741824 = 1.5, formatted as "1.50".
            return String.format(Locale.ENGLISH, "%.2f", bytes / GIGABYTE);
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * 非调试模式下上报级别至少为2。
     */
    public static int clampLevel(int level) {
        // Example outside debug mode: 0 becomes 2 and 5 stays 5. In debug mode the level passes
        // through unchanged.
        return DebugFlags.enabled ? level : Math.max(2, level);
    }

}

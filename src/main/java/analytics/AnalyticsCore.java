/*
 * Uploads analytics events on a single background thread. sendEvent queues send, which filters and
 * transforms the event through the handlers, builds its data and passes it to upload. A good POST
 * triggers flushCache, so cached records follow it. A failed POST is rescheduled on the same
 * thread or handed to onSendFailed, which caches the body. init must run first: it sets the
 * context that sendEvent needs, opens the cache and, in the main process, registers the activity
 * counter that drives onForeground and onBackground.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.analytics.CustomEvent;
import app.analytics.InstallEvent;
import app.analytics.InteractLaunchEvent;
import app.analytics.LaunchEvent;
import app.analytics.SessionEvent;
import app.analytics.UpdateVersionEvent;
import app.events.EventCache;
import app.events.EventRecord;
import app.util.ClientHolder;
import app.util.DeviceUtils;
import app.util.PrefsHelper;
import data.AdResult;
import events.FilterableEvent;
import json.JsonParams;
import json.JsonValue;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import process.AppInfo;
import support.LogUtils;

/**
 * The analytics SDK: uploads events to the address EventConfig gives (a JSON array of event
 * objects, POST), keeps failed ones in the event cache and sends them with the next good upload.
 * In the main process it reports install, version updates, launches and sessions by itself unless
 * autoReportDisabled is set.
 */
public class AnalyticsCore implements ActivityListener {
    private static final String TAG = "AnalyticsCore";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * This prefs key holds the version code seen at the previous init, so the next init can detect
     * an update.
     */
    private static final String PREF_VERSION_CODE = "event_version_code";
    /**
     * This is the number of records loaded per flush round, and each round is one POST. A record
     * holding an array adds all of its elements, so one request can carry more than 50 events.
     */
    private static final int CACHE_BATCH = 50;
    private static final AnalyticsCore instance = new AnalyticsCore();

    /**
     * init reads this flag once, and the foreground and background callbacks read it on each call.
     * Setting it after init stops session and launch reports, but not the install or update events
     * that init already queued.
     */
    public static boolean autoReportDisabled;

    public final EventCache cache = new EventCache();
    /** Run on FilterableEvents: an event that a handler's test refuses is dropped. */
    public final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    /** Pages that don't count as the app being in use (entries ending in '.' are packages). */
    public final Set<String> skipActivities = new CopyOnWriteArraySet<>(Arrays.asList(
            "com.jalvator.pages.", "app.ad.impl.AdBaseImpl",
            "com.evrorex.diet.notification.FitNotificationShowActivity",
            "com.taldevex.permissions.autostart.guide.GuideUsageActivity"));
    /**
     * Every send, retry and cache flush runs on this one worker in order, so they never overlap.
     * Because the thread is a daemon, it does not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This field is volatile because init writes it on the caller's thread while the worker reads
     * it. It stays null until init runs, and sendEvent drops events until then.
     */
    private volatile Context context;
    /**
     * This counts the started activities that are not skipped. Only the lifecycle callbacks change
     * it.
     */
    private int startedCount;

    public static AnalyticsCore getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = AppInfo.applicationContext(context);
        PrefsHelper.init(this.context);
        // On a repeated init, the previous database helper is closed before cache.init opens it
        // again.
        if (cache.dbHelper != null) {
            cache.dbHelper.close();
        }
        cache.init(this.context);
        // The flush is queued on the worker, so cached events from earlier runs go out without
        // blocking the caller. It returns at once if EventConfig has no address.
        executor.execute(this::flushCache);
        // Other processes can upload events, but only the main process tracks activities and
        // reports automatically.
        if (!DeviceUtils.isMainProcess(this.context)) {
            return;
        }
        startedCount = 0;
        ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityCounter());
        if (autoReportDisabled) {
            return;
        }
        sendEvent(new InstallEvent());
        int versionCode = DeviceUtils.getAppVersionCode(this.context);
        // On a first run nothing is stored, so lastVersionCode is 0 and no update is reported.
        // Going from 12 to 13 sends UpdateVersionEvent and the launch event, while restarting at
        // 13 sends neither. Storing the new code before comparing means each update is reported
        // once.
        int lastVersionCode = PrefsHelper.getInt(PREF_VERSION_CODE, 0);
        PrefsHelper.putInt(PREF_VERSION_CODE, versionCode);
        if (lastVersionCode != 0 && lastVersionCode != versionCode) {
            sendEvent(new UpdateVersionEvent());
            // createIfDue may return null, which sendEvent ignores.
            sendEvent(InteractLaunchEvent.createIfDue(this.context));
        }
    }

    /** Sends the event in the background; null (an event not allowed now) is ignored. */
    public void sendEvent(BaseEvent event) {
        // Events sent before init are dropped, not queued.
        if (event == null || context == null) {
            return;
        }
        executor.execute(() -> send(event));
    }

    /** The event with the behaviour that happened under it (and the extra fields, if any). */
    public void reportSubBehavior(String event, String behavior, JsonParams extra, boolean enabled) {
        // A false enabled makes this call a no-op, so callers can gate the report without
        // branching themselves.
        if (!enabled) {
            return;
        }
        JsonParams params = new JsonParams();
        params.putString("sub_behavior", behavior);
        if (extra != null) {
            // The extra values are copied with putJson, which keeps their JSON types next to
            // sub_behavior.
            for (String key : extra.keys()) {
                params.putJson(key, extra.get(key));
            }
        }
        sendEvent(new CustomEvent(event, params));
    }

    public boolean isSkipActivity(String name) {
        if (name == null) {
            return false;
        }
        for (String skip : skipActivities) {
            // An entry ending in a dot matches by prefix: "com.jalvator.pages." matches
            // com.jalvator.pages.Home and anything deeper in that package. Every other entry must
            // equal the class name exactly.
            if (skip.endsWith(".") ? name.startsWith(skip) : name.equals(skip)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onForeground(Activity activity) {
        if (autoReportDisabled) {
            return;
        }
        // Session start is reported directly. The launch events go through sendEvent, which drops
        // a null result.
        SessionEvent.reportSessionStart(activity);
        sendEvent(InteractLaunchEvent.createIfAllowed(activity));
        sendEvent(LaunchEvent.createIfAllowed(activity));
    }

    @Override
    public void onBackground(Activity activity) {
        if (!autoReportDisabled) {
            SessionEvent.reportSessionEnd(activity);
        }
    }

    private void send(BaseEvent event) {
        // Disabled or invalid events stop here without onSendFailed or finishSend, so they are
        // neither cached nor retried.
        if (event.disabled || !event.isValid(context)) {
            return;
        }
        if (event instanceof FilterableEvent) {
            // A FilterableEvent needs every handler's approval. The first refusal drops it before
            // any data is built.
            for (EventHandler handler : handlers) {
                if (!handler.test(event)) {
                    return;
                }
            }
        }
        AdResult data = event.buildEventData(context);
        if (event instanceof FilterableEvent) {
            // Each handler receives the previous handler's output, so list order matters. Any
            // handler returning null stops the upload.
            for (EventHandler handler : handlers) {
                data = handler.process(event, data);
            }
        }
        if (data != null) {
            upload(event, data.toJson().toString(), 0);
        }
    }

    private void upload(BaseEvent event, String body, int retry) {
        // getUserId supplies the address here. An empty value means the upload cannot be tried,
        // and the failure is reported with sync true.
        String url = event.getUserId(context);
        if (TextUtils.isEmpty(url)) {
            event.onSendFailed(context, body, true);
            event.finishSend(context, false);
        } else if (post(url, event.appId, event.getEventType(), body)) {
            event.onSendSuccess(context);
            event.finishSend(context, true);
            // A good upload shows the server is reachable, so the cache is flushed right after, on
            // this same worker.
            flushCache();
        } else if (event.isReportable() && retry < EventConfig.getRetryCount()) {
            // Retries run on the same worker after calcRetryDelay milliseconds. With a retry count
            // of 3, the upload is tried at retry 0, 1, 2 and 3, four attempts in all, before
            // onSendFailed caches the body.
            executor.schedule(() -> upload(event, body, retry + 1), event.calcRetryDelay(retry), TimeUnit.MILLISECONDS);
        } else {
            event.onSendFailed(context, body, false);
            event.finishSend(context, false);
        }
    }

    /** Sends the cached events to EventConfig's address, a batch at a time, and drops what went. */
    private void flushCache() {
        // The cache always uses EventConfig's address and app id, never an event's own getUserId
        // or appId.
        String url = EventConfig.getInstance().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<EventRecord> records;
        // The loop runs until a load comes back empty. Records are deleted only after a good POST,
        // so a failed POST returns and leaves them for the next flush.
        while (!(records = cache.loadEvents(CACHE_BATCH)).isEmpty()) {
            JsonArray events = new JsonArray();
            for (EventRecord record : records) {
                JsonElement element = parse(record.event).element;
                // A record may hold one object or an array. Arrays are spread so the body stays a
                // flat array of events.
                if (element.isJsonArray()) {
                    events.addAll(element.getAsJsonArray());
                } else {
                    events.add(element);
                }
            }
            // Every cached batch is sent with Event-Type 1, the same value as BaseEvent's default
            // getEventType.
            if (!post(url, EventConfig.getInstance().getAppId(), 1, events.toString())) {
                return;
            }
            cache.deleteEvents(records);
        }
    }

    private boolean post(String url, int appId, int eventType, String body) {
        Request request = new Request.Builder().url(url)
                .header("App-Id", String.valueOf(appId))
                .header("App-Key", EventConfig.getInstance().getAppKey())
                .header("Event-Type", String.valueOf(eventType))
                .post(RequestBody.create(body, JSON))
                .build();
        // Try-with-resources closes the response. A thrown exception and a non-2xx status both
        // count as failure.
        try (Response response = ClientHolder.getClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            LogUtils.warn(TAG, "upload failed: " + e);
            return false;
        }
    }

    /**
     * This is package-visible so BaseEvent.saveEvent can wrap a failed body the same way before
     * caching it.
     */
    static JsonValue parse(String json) {
        return new JsonValue(JsonParser.parseString(json));
    }

    /** Counts the started pages that are not skipped: the first is the app coming to the front. */
    private final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment tests the count before it rises, so only the start that moves it
            // from 0 to 1 calls onForeground. For example: A starts (0→1, foreground), B starts
            // (1→2), A stops (2→1), B stops (1→0, background).
            if (!isSkipActivity(activity.getClass().getName()) && startedCount++ == 0) {
                onForeground(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The startedCount > 0 guard keeps a stop without a counted start, such as an activity
            // started before registration, from driving the count negative.
            if (!isSkipActivity(activity.getClass().getName()) && startedCount > 0 && --startedCount == 0) {
                onBackground(activity);
            }
        }

        /**
         * The remaining callbacks are left empty because only starts and stops affect the count.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

/*
 * Starts the event-tracking SDK with an uploader that turns queued event records into one JSON
 * report and posts it to the ad event URL. Whether tracking starts or fails, initInternal reports
 * consent, syncs attribution through SdkConfigManager and, when due, sends the one-time register
 * event. The first initInternal call also starts a self-rescheduling task that repeats the
 * SDK-init report. ready records tracking success and gates reportRegister, while initialized
 * makes sure the repeating chain starts only once.
 */
package ads.core;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.admanager.log.AdLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ads.sdk.AdConfig2;

import ads.report.AdReporter;
import report.ReportBodyBuilder;
import report.ReportClient;

import app.ads.TaskScheduler;

import tracking.EventSdk;

import event.report.EventRecord;
import event.report.ReportUploader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import storage.FeatureSwitch;
import prefs.SpHelper;

public class SdkInitializer {
    public static volatile SdkInitializer instance;
    /**
     * Set by the first initInternal call. compareAndSet stops a repeated init from starting a
     * second repeating schedule.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * True only after EventSdk reports success. A failed start leaves it false, so reportRegister
     * falls back to the stored flag.
     */
    public volatile boolean ready = false;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on each scheduled tick: it reports SDK init and then schedules the next tick, so each
     * tick queues another.
     */
    private void initDelayed(Context context, boolean isTest) {
        AdReporter.onSdkInit(context);
        scheduleInit(context, isTest);
    }

    /**
     * register true means the id came from the caller's callback. In that case initInternal sends
     * the register event only if reportRegister stored a pending flag earlier.
     */
    public void init(Context context, boolean isTest, boolean register) {
        Context appContext = context.getApplicationContext();
        EventSdk.init(appContext, isTest, 5, new EventSdk.InitCallback() {
            @Override
            public void onSuccess() {
                ready = true;
                initInternal(appContext, isTest, register);
            }

            @Override
            public void onFailure() {
                initInternal(appContext, isTest, register);
            }
        }, new ReportUploader() {
            @Override
            public String buildRequestBody(Collection<EventRecord> records, UploadCallback callback) {
                JsonArray adInfo = new JsonArray();
                String sessionReqJson;
                try {
                    for (EventRecord record : records) {
                        if (record != null && !TextUtils.isEmpty(record.eventContent)) {
                            adInfo.add(JsonParser.parseString(record.eventContent).getAsJsonObject());
                        }
                    }
                    sessionReqJson = new ReportBodyBuilder().build(adInfo);
                    AdLog.d("report", "\u5f00\u59cb\u4e0a\u62a5: " + sessionReqJson);
                    ReportClient.post(sessionReqJson, AdConfig2.getInstance().getAdEventUrl(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AdLog.d("report", "\u4e0a\u62a5\u5931\u8d25: " + e.toString());
                            callback.onUploadError(records, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Success needs a body whose JSON code is 0. A missing body,
                            // unparsable JSON or any other code leads to a single onUploadError
                            // with a plain Exception.
                            boolean fail = true;
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                try {
                                    String json = responseBody.string();
                                    int code = new JSONObject(json).getInt("code");
                                    if (code == 0) {
                                        AdLog.d("report", "\u4e0a\u62a5\u6210\u529f");
                                        callback.onUploadSuccess(records);
                                        fail = false;
                                    } else {
                                        AdLog.d("report", "\u4e0a\u62a5\u5931\u8d25\uff0ccode\uff1a" + code + "json:" + json);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                            if (fail) {
                                AdLog.d("report", "\u4e0a\u62a5\u5931\u8d25\uff0c\u5f02\u5e38");
                                callback.onUploadError(records, new Exception());
                            }
                        }
                    });
                } catch (Exception e) {
                    sessionReqJson = null;
                }
                return sessionReqJson;
            }

            @Override
            public boolean isNetworkAvailable() {
                // Uploads count as possible only while FeatureSwitch is enabled; actual
                // connectivity is not checked here.
                return FeatureSwitch.isEnabled();
            }
        });
    }

    public final void initInternal(Context context, boolean isTest, boolean register) {
        AdReporter.reportConsent(true);
        SdkConfigManager.getInstance().syncTrackingSource();
        // The register event is sent when the id came from AdIdUtil, or when reportRegister stored
        // a pending flag; this method does not clear the flag.
        if (!register || SpHelper.getBoolean(context, "key_need_report_register", false)) {
            AdReporter.reportRegisterOnce(context);
        }
        // Only the first caller passes. Later calls still repeat the consent, attribution and
        // register steps above.
        if (initialized.compareAndSet(false, true)) {
            AdReporter.onSdkInit(context);
            scheduleInit(context, isTest);
        }
    }

    /**
     * When tracking is not ready, the request is saved in preferences so that a later initInternal
     * with register true still sends it.
     */
    public void reportRegister(Context context) {
        if (ready && context != null) {
            AdReporter.reportRegisterOnce(context.getApplicationContext());
        } else {
            SpHelper.putBoolean(context, "key_need_report_register", true);
            if (ready && context != null) {
                AdReporter.reportRegisterOnce(context.getApplicationContext());
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public final void scheduleInit(Context context, boolean isTest) {
        long delay;
        // Delay is in minutes: 1 in test mode, otherwise 60 plus 0 to 59, so between 60 and 119.
        if (isTest) {
            delay = 1;
        } else {
            int randomMinute = new Random().nextInt(60);
            delay = 60 + randomMinute;
        }
        TaskScheduler.schedule(() -> initDelayed(context, isTest), delay, TimeUnit.MINUTES);
    }
}

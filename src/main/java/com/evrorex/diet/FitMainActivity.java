package com.evrorex.diet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.evrorex.diet.pigeon.PigeonMain;
import com.evrorex.diet.util.AdmobConsentObs;

import app.core.PushContent;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher: hosts the engine that MainEngineManager created at start-up and hands the page a
 * push asked for to the Dart side.
 */
public class FitMainActivity extends FlutterFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobConsentObs.INSTANCE.monitorConsentString(this);
        AppsFlyerLib.getInstance().performOnDeepLinking(getIntent(), this);
        navigateFromPush(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AppsFlyerLib.getInstance().performOnDeepLinking(intent, this);
        navigateFromPush(intent);
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return MainEngineManager.INSTANCE.getEngine();
    }

    /**
     * The push_* extras of a notification, popup or float window click become a NavParam; the click
     * is recorded for the push's type and the last push, and a tap on the resident notification's
     * workout area also clears its red dot.
     */
    private void navigateFromPush(Intent intent) {
        PigeonMain.PushNavigate pushNavigate = MainEngineManager.INSTANCE.getPushNavigate();
        if (intent == null || pushNavigate == null || !intent.hasExtra("push_nav_to")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getBundleExtra("push_other_params");
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, String.valueOf(extras.get(key)));
            }
        }
        PigeonMain.PushType from = (PigeonMain.PushType) intent.getSerializableExtra("push_nav_from");
        PigeonMain.PageType to = (PigeonMain.PageType) intent.getSerializableExtra("push_nav_to");
        long now = System.currentTimeMillis();
        PushContent.INSTANCE.setLastPushClickTime(now, from);
        PushContent.INSTANCE.setLastPushClickTime(now, null);
        if (from == PigeonMain.PushType.RESIDENT && to == PigeonMain.PageType.ALL_PLAN) {
            PushContent.INSTANCE.setLastWorkoutRedDotClickTime(now);
            FitNotificationService.Companion.showResidentNotification(true);
        }
        Object pushId = intent.getExtras().get("push_id");
        PigeonMain.NavParam param = new PigeonMain.NavParam.Builder()
                .setFrom(from)
                .setTo(to)
                .setPushId(pushId instanceof Integer ? Long.valueOf((Integer) pushId) : null)
                .setParams(params)
                .build();
        pushNavigate.navigate(param, reply -> { });
    }
}

/*
 * Brings up the Google Mobile Ads SDK as platform 28 and points the show layer at AdFactory.
 * initPlatform hands one task to TaskScheduler. That task initializes MobileAds, schedules the
 * mute step, registers a test device in debug or test mode, and then reports to the InitListener.
 * Any Throwable in that task is logged and reported as a failure.
 */
package com.jalvator.ads.adapter.a4g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import adapters.AdFactory;
import adapters.AdHelper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;

import ads.platform.AbstractAdPlatform;
import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;
import app.ads.TaskScheduler;
import utils.AdUtils;
import show.AdPlatformFactory;

import java.util.Arrays;

import common.AdError;
import common.InitListener;

@Keep
public class A4GAdPlatform extends AbstractAdPlatform {

    @Override
    public void initPlatform(@NonNull final InitListener listener) {
        final Context context = AdConfig2.getInstance().getContext();
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Initialize the Google Mobile Ads SDK
                    MobileAds.initialize(context);
                    // set app muted
                    initAppMuted();
                    initializeExtras(context);
                    // Success is reported as soon as initialize returns, before the delayed mute
                    // has run.
                    listener.onInitSuccess(getAdPlatformId());
                } catch (Throwable e) {
                    AdLog.e(ThrowableLogHelper.exception(e));
                    // The message is the id, then " init fail:" and the cause's message, as in "28
                    // init fail:" followed by the text.
                    listener.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });
    }

    private void initAppMuted() {
        // Runs on the main thread 100 ms after posting. It only ever turns sound off, and an
        // exception here is printed but never passed to the listener.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SdkConfigManager.getInstance().isMute()) {
                        MobileAds.setAppMuted(true);
                        MobileAds.setAppVolume(0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }


    private void initializeExtras(Context context) {
        // The AdHelper device id is registered as the single test device only in debug mode or in
        // this platform's test mode; otherwise the request configuration is left untouched.
        if (AdUtils.isDebugMode() || AdUtils.isTestMode(getAdPlatformId())) {
            RequestConfiguration configuration =
                    new RequestConfiguration
                            .Builder()
                            .setTestDeviceIds(Arrays.asList(AdHelper.getDeviceId(context)))
                            .build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    /**
     * 广告平台对应值 固定值
     */
    @Override
    public int getAdPlatformId() {
        return 28;
    }


    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return AdFactory.class;
    }
}

/*
 * Brings up the Google Mobile Ads SDK as platform 4 and points the show layer at AdmobAdapter.
 * initPlatform runs one task through TaskScheduler that initializes MobileAds, schedules muting on
 * the main thread, sets a test device in debug or test mode, and reports to the InitListener. A
 * Throwable is reported as a failure without being logged.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import admob.reward.AdmobAdapter;
import admob.reward.AdmobUtils;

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
public class AdMobAdPlatform extends AbstractAdPlatform {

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
                    // Reported right after initialize returns, so the listener hears of success
                    // before the 100 ms mute step runs.
                    listener.onInitSuccess(getAdPlatformId());
                } catch (Throwable e) {
                    listener.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });
    }



    private void initAppMuted() {
        // Posted to the main looper with a 100 ms delay. It mutes and sets the volume to 0 only
        // when SdkConfigManager says so, and it swallows exceptions after printing them.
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
        // In debug mode or this platform's test mode, the id from AdmobUtils.getAndroidId becomes
        // the only test device id; otherwise nothing is changed.
        if (AdUtils.isDebugMode() || AdUtils.isTestMode(getAdPlatformId())) {
            RequestConfiguration configuration =
                    new RequestConfiguration
                            .Builder()
                            .setTestDeviceIds(Arrays.asList(AdmobUtils.getAndroidId(context)))
                            .build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    /**
     * 广告平台对应值 固定值
     */
    @Override
    public int getAdPlatformId() {
        return 4;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return AdmobAdapter.class;
    }

}

/*
 * Forwards the app's calls to three singletons: ActivityTracker and SdkConfigManager at init,
 * AdConfig2 for the base activity and user id, and SdkConfigManager for everything else. It keeps
 * no state of its own, and nothing here checks that init ran before the other calls.
 */
package com.jalvator.ads.optAdApi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import ads.core.SdkConfigManager;
import ads.platform.AdPlatform;
import ads.sdk.AdConfig2;
import app.ads.ActivityTracker;

/**
 * The SDK's entry points for the app (the ad plug-in's channels call these).
 */
public class OptAdSdk {

    /**
     * Starts the SDK: activity tracking first, so foreground state is known when loads begin.
     */
    public static void init(Application application, OptAdSdkConfig config) {
        ActivityTracker.getInstance().init(application);
        SdkConfigManager.getInstance().init(application, config);
    }

    public static void setBaseActivity(Activity activity) {
        // Goes to AdConfig2, not SdkConfigManager, as does setUserId.
        AdConfig2.getInstance().setActivity(activity);
    }

    public static void setUserId(String userId) {
        AdConfig2.getInstance().setUserId(userId);
    }

    public static void setChannel(String channel) {
        SdkConfigManager.getInstance().setChannel(channel);
    }

    public static void setSubChannel(String subChannel) {
        SdkConfigManager.getInstance().setSubChannel(subChannel);
    }

    public static void setCampaign(String campaign) {
        SdkConfigManager.getInstance().setCampaign(campaign);
    }

    public static void setMediaSource(String mediaSource) {
        SdkConfigManager.getInstance().setMediaSource(mediaSource);
    }

    public static void setBusinessLevel(int level) {
        SdkConfigManager.getInstance().setBusinessLevel(level);
    }

    public static void setBusinessConsumeAmount(double amount) {
        SdkConfigManager.getInstance().setBusinessConsumeAmount(amount);
    }

    /**
     * Every argument, including the completion Runnable, is passed through unchanged;
     * SdkConfigManager decides when and on which thread complete runs.
     */
    public static void reconfigure(String appId, String key, String adUrl, String eventUrl, String gaid, boolean isDebug, OptAdSdkConfig sdkConfig, Runnable complete) {
        SdkConfigManager.getInstance().reconfigure(appId, key, adUrl, eventUrl, gaid, isDebug, sdkConfig, complete);
    }

    public static void setSdkConfig(OptAdSdkConfig sdkConfig) {
        SdkConfigManager.getInstance().setSdkConfig(sdkConfig);
    }

    public static void addAdPlatform(AdPlatform platform) {
        SdkConfigManager.getInstance().addAdPlatform(platform);
    }

    /**
     * Only the platform id is passed; SdkConfigManager decides what status it sets.
     */
    public static void setAdStatus(int platformId) {
        SdkConfigManager.getInstance().setAdStatus(platformId);
    }

    /**
     * Passes the three values straight through; materialId is not checked for null here.
     */
    public static void reportEvent(int eventType, int adPlatformId, String materialId) {
        SdkConfigManager.getInstance().reportEvent(eventType, adPlatformId, materialId);
    }

    public static void reportRegister(Context context) {
        SdkConfigManager.getInstance().reportRegister(context);
    }

    /**
     * Both queries return SdkConfigManager's answer directly, with no caching in this class.
     */
    public static boolean isDebug() {
        return SdkConfigManager.getInstance().isDebug();
    }

    public static boolean hasSdkConfig() {
        return SdkConfigManager.getInstance().hasSdkConfig();
    }
}

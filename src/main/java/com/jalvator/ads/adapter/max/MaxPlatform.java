/*
 * Starts the AppLovin SDK with MAX mediation as platform 20 and points the show layer at
 * MaxAdapter. Mute comes from SdkConfigManager, and the creative debugger is switched off both
 * before and after initialization. The class also keeps a synchronized set of ad ids that callers
 * add, query and remove.
 */
package com.jalvator.ads.adapter.max;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import max.MaxAdapter;
import ads.platform.AbstractAdPlatform;

import ads.core.SdkConfigManager;
import ads.sdk.AdConfig2;
import show.AdPlatformFactory;

import common.AdError;
import common.InitListener;

@Keep
public class MaxPlatform extends AbstractAdPlatform {

    private final String TAG = MaxPlatform.class.getSimpleName();
    /**
     * Each add, contains and remove call is synchronized. Adding an id twice leaves one entry, and
     * removing an absent id does nothing.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void initPlatform(@NonNull final InitListener listener) {
        try {
            final Context context = AdConfig2.getInstance().getContext();
            // The mediation provider is set on the default instance before the settings-based
            // instance is created and initialized.
            AppLovinSdk.getInstance(context).setMediationProvider("max");
            final AppLovinSdkSettings settings = new AppLovinSdkSettings(context);
            settings.setMuted(SdkConfigManager.getInstance().isMute());

            settings.setCreativeDebuggerEnabled(false);
            // The instance built from these settings is the one initialized, so the mute flag and
            // debugger setting apply to it.
            AppLovinSdk.getInstance(settings, context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                    // AppLovin SDK is initialized
                    settings.setCreativeDebuggerEnabled(false);
                    AppLovinSdk.getInstance(context).getSettings().setCreativeDebuggerEnabled(false);
                    // Success is reported from the SDK's callback. No SDK-side failure path exists
                    // here, so only an exception thrown during setup reaches onInitFailure.
                    listener.onInitSuccess(getAdPlatformId());
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }


    /**
     * 广告平台对应值 固定值
     */
    @Override
    public int getAdPlatformId() {
        return 20;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return MaxAdapter.class;
    }
}

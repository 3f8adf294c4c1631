/*
 * Starts the Bigo ad SDK as platform 19 using the app id given to the constructor, and points the
 * show layer at BigoAdFactory. Success arrives through Bigo's own init callback, while failure is
 * reported only when initialize itself throws.
 */
package com.jalvator.ads.adapter.bigo;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

import ads.bigo.BigoAdFactory;
import ads.platform.AbstractAdPlatform;
import ads.sdk.AdConfig2;
import utils.AdUtils;
import show.AdPlatformFactory;

import common.AdError;
import common.InitListener;

@Keep
public class BigoPlatform extends AbstractAdPlatform {

    private final String appId;

    public BigoPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public void initPlatform(@NonNull final InitListener listener) {

        // initialize is called on the caller's thread, and only an Exception thrown by that call
        // reaches onInitFailure.
        try {
            BigoAdSdk.initialize(AdConfig2.getInstance().getContext(), new AdConfig.Builder()
                    .setAppId(appId)
                    .setDebug(AdUtils.isDebugMode() || AdUtils.isTestMode(getAdPlatformId()))
                    .build(), new BigoAdSdk.InitListener() {
                @Override
                public void onInitialized() {
                    listener.onInitSuccess(getAdPlatformId());
                }
            });
        } catch (Exception e) {
            listener.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }


    /**
     * 广告平台对应值 固定值
     */
    @Override
    public int getAdPlatformId() {
        return 19;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return BigoAdFactory.class;
    }
}

/*
 * Registers the Pangle network as an ad platform: it reports a fixed platform id, names
 * PangleAdAdapter as the class used to show ads, and starts the Pangle SDK with the stored app id.
 * The caller's InitListener hears the result either from the SDK's asynchronous callback or, if
 * init throws, from the catch block.
 */
package com.jalvator.ads.adapter.pangle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import ads.pangle.PangleAdAdapter;
import ads.sdk.AdConfig2;
import show.AdPlatformFactory;
import ads.platform.AbstractAdPlatform;
import common.AdError;
import common.InitListener;

@Keep
public class PangleAdPlatform extends AbstractAdPlatform {
    private final String TAG = "PangleAdPlatform";
    private final String AppId;


    public PangleAdPlatform(String AppId) {
        this.AppId = AppId;
    }


    @Override
    public int getAdPlatformId() {
        return 6;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return PangleAdAdapter.class;
    }

    @Override
    public void initPlatform(@NonNull InitListener callback) {
        try {
            // Context and icon id are read from the AdConfig2 singleton at the moment init is
            // called.
            PAGSdk.init(AdConfig2.getInstance().getContext(), buildConfig(AppId, AdConfig2.getInstance().getIconId()), new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    callback.onInitSuccess(getAdPlatformId());
                }

                @Override
                public void fail(int code, String msg) {
                    callback.onInitFailure(getAdPlatformId(), AdError.create(code, msg));
                }
            });
        } catch (Throwable e) {
            // Anything thrown synchronously, Errors included, becomes a failure whose message
            // starts with the platform id.
            e.printStackTrace();
            callback.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    /**
     * Builds the SDK config with TextureView rendering and multi-process support turned off.
     */
    private PAGConfig buildConfig(String AppId, int appIconId) {
        return new PAGConfig.Builder()
                .appId(AppId)
                .appIcon(appIconId)
                .useTextureView(true)
                .supportMultiProcess(false)
                .build();
    }

}

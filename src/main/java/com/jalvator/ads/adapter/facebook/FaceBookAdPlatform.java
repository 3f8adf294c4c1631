/*
 * Starts Meta Audience Network as platform 11 and points the show layer at MetaAdapter.
 * initPlatform takes the Application from AdConfig2 and turns on the SDK debugger when needed. It
 * then starts initialization with a SdkInitListener, which turns the SDK's result into the
 * InitListener's success or failure call.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import ads.sdk.AdConfig2;
import ads.platform.AbstractAdPlatform;
import utils.AdUtils;
import meta.ads.MetaAdapter;
import show.AdPlatformFactory;

import common.AdError;
import common.InitListener;

@Keep
public class FaceBookAdPlatform extends AbstractAdPlatform {

    private static final String TAG = "FaceBookAdPlatform";

    @Override
    public void initPlatform(@NonNull final InitListener listener) {
        initSdk(AdConfig2.getInstance().getApplication(), listener);
    }

    private void initSdk(Application application, @NonNull InitListener listener) {
        // The SDK debugger is turned on only in debug mode or this platform's test mode, and
        // always before initialization starts.
        if (AdUtils.isDebugMode() || AdUtils.isTestMode(getAdPlatformId())) {
            // 可以开启FB 广告的 debug 显示模式
            AdSettings.turnOnSDKDebugger(application);
        }

        AudienceNetworkAds
                .buildInitSettings(application)
                .withInitListener(new SdkInitListener(application, listener))
                .initialize();
    }

    /**
     * Inner rather than static, so its callback can read the enclosing platform's id; the Context
     * argument is not kept.
     */
    public class SdkInitListener implements AudienceNetworkAds.InitListener {

        public final InitListener callback;

        public SdkInitListener(Context context, InitListener listier) {
            this.callback = listier;
        }

        @Override
        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
            try {
                // A failed result passes the SDK's own message through unchanged, with no platform
                // id prefix.
                if (initResult.isSuccess()) {
                    callback.onInitSuccess(getAdPlatformId());
                } else {
                    // 失败
                    callback.onInitFailure(getAdPlatformId(), AdError.create(initResult.getMessage()));
                }
            } catch (Throwable e) {
                // If the success call itself throws, the listener then also receives onInitFailure
                // carrying the SDK's message.
                callback.onInitFailure(getAdPlatformId(), AdError.create(initResult.getMessage()));
            }
        }
    }

    public static final int UNSET_VALUE = 0;

    /**
     * 广告平台对应值 固定值
     */
    @Override
    public int getAdPlatformId() {
        return 11;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return MetaAdapter.class;
    }

}

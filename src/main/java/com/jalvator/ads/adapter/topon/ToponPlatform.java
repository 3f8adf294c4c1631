/*
 * Registers the TopOn network as an ad platform and keeps a synchronized set of ad ids that
 * callers mark as loaded. initPlatform may first turn on TopOn debugging tools, then calls
 * ATSDK.init with the stored app id and key. It reports success as soon as that call returns,
 * without waiting for any SDK callback. The loaded-id set changes only through addLoadedAdId and
 * removeLoadedAdId.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.anythink.core.api.ATDebuggerConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import utils.AdUtils;
import ads.topon.ToponAdAdapter;
import ads.sdk.AdConfig2;
import show.AdPlatformFactory;
import ads.platform.AbstractAdPlatform;
import common.AdError;
import common.InitListener;

@Keep
public class ToponPlatform extends AbstractAdPlatform {

    private String appId;
    private String appKey;
    /**
     * Wrapped by Collections.synchronizedSet so that each single add, remove or contains call is
     * synchronized across threads; adding an id twice keeps one entry.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());

    public ToponPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public int getAdPlatformId() {
        return 26;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return ToponAdAdapter.class;
    }

    @Override
    public void initPlatform(@NonNull InitListener callback) {
        try {
            Context context = AdConfig2.getInstance().getContext();
            // Debug tooling runs before init, whenever the app is in debug mode or test mode is on
            // for this platform id.
            if (AdUtils.isDebugMode() || AdUtils.isTestMode(getAdPlatformId())) {
                ATSDK.setNetworkLogDebug(true);//打开网络请求日志
                ATSDK.integrationChecking(context);
                //打开视频广告调试页面
                ATSDK.setDebuggerConfig(context,"YOUR_DEBUG_DEVICE_ID",new ATDebuggerConfig.Builder(66).build());
                ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
                    @Override
                    public void deviceInfo(String s) {
                        Log.i("ToponLog","deviceInfo: "+s);
                    }
                });

            }
            ATSDK.init(context, appId, appKey);
            callback.onInitSuccess(getAdPlatformId());
        } catch (Exception e) {
            callback.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }
}

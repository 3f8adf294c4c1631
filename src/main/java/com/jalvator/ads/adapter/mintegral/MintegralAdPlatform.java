/*
 * Starts the Mintegral SDK as platform 14 and points the show layer at MintegralAdapter. The
 * constructor fixes the app id and key. initPlatform hands a task to TaskExecutor that builds the
 * SDK's configuration map from them, sets consent, and initializes. A synchronized set tracks ad
 * ids that callers mark as loaded.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mintegral.MintegralAdapter;
import ads.platform.AbstractAdPlatform;

import ads.sdk.AdConfig2;
import utils.AdUtils;
import executor.TaskExecutor;
import show.AdPlatformFactory;

import common.AdError;
import common.InitListener;

@Keep
public class MintegralAdPlatform extends AbstractAdPlatform {

    private static final String TAG = "MintegralAdPlatform";
    private String mAdAppKey = "";
    private String mAppId = "";

    public MintegralAdPlatform(String appId, String appKey) {
        // In this platform's test mode the arguments are ignored and fixed id and key strings are
        // used instead.
        if (AdUtils.isTestMode(getAdPlatformId())) {
            this.mAppId = "YOUR_MINTEGRAL_APP_ID";
            this.mAdAppKey = "YOUR_MINTEGRAL_APP_KEY";
        } else {
            this.mAppId = appId;
            this.mAdAppKey = appKey;
        }
    }

    @Override
    public void initPlatform(@NonNull final InitListener listener) {

        if (AdUtils.isDebugMode() || AdUtils.isTestMode(getAdPlatformId())) {

        }
        final Context context = AdConfig2.getInstance().getContext();

        TaskExecutor.getInstance().execute(() -> {
            try {
                MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                Map<String, String> map = sdk.getMBConfigurationMap(mAppId, mAdAppKey);
                // Consent status and the authority_all_info type are both set to 1 before init, so
                // they are in place when the SDK starts.
                sdk.setConsentStatus(context, 1);
                sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
                sdk.init(map, context);
                // Success follows straight after init returns. Only an Exception from this block
                // is turned into a failure, whose message is prefixed with the id 14.
                listener.onInitSuccess(getAdPlatformId());
            } catch (Exception e) {
                listener.onInitFailure(getAdPlatformId(), AdError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
            }
        });
    }

    public static final int UNSET_VALUE = 0;

    /**
     * 广告平台对应值 固定值
     */
    @Override
    public int getAdPlatformId() {
        return 14;
    }

    @Override
    public Class<? extends AdPlatformFactory> getShowAdapterClass() {
        return MintegralAdapter.class;
    }

    /**
     * Each operation is synchronized. Duplicates collapse to one entry, and removing a missing id
     * does nothing.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<String>());

    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }
}

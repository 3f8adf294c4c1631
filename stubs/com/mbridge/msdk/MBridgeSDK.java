// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private boolean initialized;
    private int consentStatus;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
    }

    /** Needs an app id in the map. */
    public void init(Map<String, String> map, Context context) {
        String appId = map == null ? null : map.get("appId");
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}

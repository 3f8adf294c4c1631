// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    private final int networkFirmId;
    private final double ecpm;
    private final String adsourceId;
    private final Map<String, Object> extInfoMap = new HashMap<>();

    public ATAdInfo(int networkFirmId, double ecpm, String adsourceId) {
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
        this.adsourceId = adsourceId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }
}

/*
 * Holds the parsed configuration body under three JSON keys: global_config, adns and placements.
 * It has getters only, so its values come from deserialization, and each getter returns the held
 * object itself, not a copy.
 */
package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;

import java.util.List;

import json.JsonFieldName;

/**
 * The configuration proper: global settings, the networks and the placements.
 */
@Keep
public class AdConfigData {

    @JsonFieldName("global_config")
    private GlobalConfig globalConfig;

    @JsonFieldName("adns")
    private List<AdnData> adns;

    @JsonFieldName("placements")
    private List<AdPlacementData> placements;

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public List<AdnData> getAdns() {
        return adns;
    }

    public List<AdPlacementData> getPlacements() {
        return placements;
    }
}

package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import json.JsonFieldName;

/**
 * Daily show/load consumption limit of a platform or ad type.
 */
@Keep
public class ConsumptionConfig {

    @JsonFieldName("scene_impr_rate")
    private double sceneImprRate;

    @JsonFieldName("success_threshold")
    private int successThreshold;

    public double getSceneImprRate() {
        return sceneImprRate;
    }

    public int getSuccessThreshold() {
        return successThreshold;
    }
}

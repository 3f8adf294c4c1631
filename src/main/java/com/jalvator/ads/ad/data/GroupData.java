package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import java.util.List;

import json.JsonFieldName;

/**
 * One group (layer set) of a placement rule: its ads and its try-layer settings.
 */
@Keep
public class GroupData {

    @JsonFieldName("ad_list")
    private List<OptAdInfoInner> adList;

    @JsonFieldName("setting")
    private AdGroupSetting adGroupSetting;

    public List<OptAdInfoInner> getAdList() {
        return adList;
    }

    public AdGroupSetting getAdGroupSetting() {
        return adGroupSetting;
    }

    /**
     * Try layers: the listed layers are tried first and promoted or demoted by their results.
     * The flags are 1 for on and 0 for off.
     */
    @Keep
    public static class AdGroupSetting {
        @JsonFieldName("try_layer_enable")
        private int tryLayerEnable;

        @JsonFieldName("try_layer_indices")
        private List<Integer> tryLayerIndices;

        @JsonFieldName("request_threshold")
        private int requestThreshold;

        @JsonFieldName("promote_threshold")
        private int promoteThreshold;

        @JsonFieldName("demote_threshold")
        private int demoteThreshold;

        @JsonFieldName("enable_detection")
        private int enableDetection;

        public int getTryLayerEnable() {
            return tryLayerEnable;
        }

        public List<Integer> getTryLayerIndices() {
            return tryLayerIndices;
        }

        public int getRequestThreshold() {
            return requestThreshold;
        }

        public int getPromoteThreshold() {
            return promoteThreshold;
        }

        public int getDemoteThreshold() {
            return demoteThreshold;
        }

        public int getEnableDetection() {
            return enableDetection;
        }
    }
}

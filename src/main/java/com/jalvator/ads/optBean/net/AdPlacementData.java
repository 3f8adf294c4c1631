package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import com.jalvator.ads.ad.data.GroupData;

import java.util.List;

import json.JsonFieldName;
import model.TaskRecord;

/**
 * One placement of the served configuration: its ad type and its rules, tried in order (see
 * config.placement.AdConfigHolder.findRule).
 */
@Keep
public class AdPlacementData {

    @JsonFieldName("placement_id")
    private String placementId;

    @JsonFieldName("ad_type")
    private int adType;

    @JsonFieldName("rules")
    private List<AdPlacementRule> rules;

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public List<AdPlacementRule> getRules() {
        return rules;
    }

    /**
     * A rule: the conditions it applies under (all matchers empty: always), its load setting and
     * its groups of ads.
     */
    @Keep
    public static class AdPlacementRule {
        @JsonFieldName("rule_id")
        private int ruleId;

        @JsonFieldName("abt_id")
        private long abtId;

        @JsonFieldName("matchers")
        private List<AdPlacementMatcher> matchers;

        @JsonFieldName("setting")
        private Setting setting;

        @JsonFieldName("groups")
        private List<GroupData> groups;

        private transient TaskRecord adExtraInfo;
        private transient String instanceIds;

        public int getRuleId() {
            return ruleId;
        }

        public long getAbtId() {
            return abtId;
        }

        public List<AdPlacementMatcher> getMatchers() {
            return matchers;
        }

        public Setting getSetting() {
            return setting;
        }

        public List<GroupData> getGroups() {
            return groups;
        }

        public TaskRecord getAdExtraInfo() {
            return adExtraInfo;
        }

        public void setAdExtraInfo(TaskRecord adExtraInfo) {
            this.adExtraInfo = adExtraInfo;
        }

        /** The rule's instance ids joined with commas. */
        public String getInstanceIds() {
            return instanceIds;
        }

        public void setInstanceIds(String instanceIds) {
            this.instanceIds = instanceIds;
        }
    }

    /**
     * How a rule loads: its strategy mode (ControllerData), cache size, floor preload and the
     * feature bits of binaryConfig (bit 5: AdMob dynamic floor).
     */
    @Keep
    public static class Setting {
        @JsonFieldName("strategy_mode")
        private int strategyMode;

        @JsonFieldName("cache_count")
        private int cacheCount = 1;

        @JsonFieldName("floor_preload")
        private int floorPreload;

        @JsonFieldName("floor_preload_interval")
        private int floorPreloadInterval;

        @JsonFieldName("binary_config")
        private int binaryConfig;

        public int getStrategyMode() {
            return strategyMode;
        }

        public int getCacheCount() {
            return cacheCount;
        }

        public int getFloorPreload() {
            return floorPreload;
        }

        public int getFloorPreloadInterval() {
            return floorPreloadInterval;
        }

        public int getBinaryConfig() {
            return binaryConfig;
        }
    }

    /**
     * A condition on one dimension: op "eq" compares with value, "in" looks in values.
     */
    @Keep
    public static class AdPlacementMatcher {
        @JsonFieldName("dimension")
        private String dimension;

        @JsonFieldName("op")
        private String op;

        @JsonFieldName("value")
        private String value;

        @JsonFieldName("values")
        private List<String> values;

        public String getDimension() {
            return dimension;
        }

        public String getOp() {
            return op;
        }

        public String getValue() {
            return value;
        }

        public List<String> getValues() {
            return values;
        }
    }
}

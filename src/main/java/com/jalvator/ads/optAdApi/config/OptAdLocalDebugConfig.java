/*
 * Mirrors a JSON debug file through JsonFieldName bindings. It holds the debug and enable_log
 * switches and a list of per-platform entries, each giving a platform id and whether that platform
 * is enabled.
 */
package com.jalvator.ads.optAdApi.config;

import java.util.ArrayList;
import java.util.List;

import json.JsonFieldName;

/**
 * local_debug_config.json on external storage: debug and log switches and platforms to turn off.
 */
public class OptAdLocalDebugConfig {
    @JsonFieldName("debug")
    private boolean debug;
    @JsonFieldName("enable_log")
    private boolean enableLog;
    @JsonFieldName("item_configs")
    private List<ItemConfig> itemConfigs;

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public List<ItemConfig> getItemConfigs() {
        // Never returns null: a missing item_configs yields a new empty list, so callers can
        // iterate without a check.
        return itemConfigs == null ? new ArrayList<>() : itemConfigs;
    }

    public static class ItemConfig {
        @JsonFieldName("ad_platform_id")
        private int adPlatformId;
        /**
         * Initialized to true, so an entry without an enable key reads as enabled when the parser
         * keeps the initializer.
         */
        @JsonFieldName("enable")
        private boolean enable = true;

        public int getAdPlatformId() {
            return adPlatformId;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}

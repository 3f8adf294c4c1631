/*
 * Holds the configuration's settings shared by all networks, parsed into fields named by
 * JsonFieldName and exposed only through getters. Its consumption, request frequency, retry and
 * show interval keys reappear with the same types in AdnData, so one set of types describes both
 * levels.
 */
package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import json.JsonFieldName;

/**
 * Settings of the served configuration that hold for every network.
 */
@Keep
public class GlobalConfig {

    /**
     * Network ids as boxed Integers; with no initializer this is null when the parser leaves it
     * unset.
     */
    @JsonFieldName("test_mode_adn_id")
    private List<Integer> testModeAdnId;

    @JsonFieldName("consumption_config")
    private Map<String, ConsumptionConfig> consumptionConfig;

    @JsonFieldName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;

    @JsonFieldName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;

    @JsonFieldName("show_frequency_interval")
    private Map<String, ShowFrequencyInterval> showFrequencyIntervalMap;

    /**
     * Event names as plain strings, also null when unset.
     */
    @JsonFieldName("block_events")
    private List<String> blockEvents;

    public List<Integer> getTestModeAdnId() {
        return testModeAdnId;
    }

    public Map<String, ConsumptionConfig> getConsumptionConfig() {
        return consumptionConfig;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public Map<String, ShowFrequencyInterval> getShowFrequencyIntervalMap() {
        return showFrequencyIntervalMap;
    }

    public List<String> getBlockEvents() {
        return blockEvents;
    }
}

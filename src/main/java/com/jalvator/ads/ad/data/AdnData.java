/*
 * Holds one network's entry from the served configuration in fields filled from the keys named by
 * JsonFieldName, read back through getters with no setters. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import java.util.Map;

import json.JsonFieldName;

/**
 * One network of the served configuration: its id, its SDK key ("appId#appKey" where it needs
 * two), price weights per ad type and its own limits.
 */
@Keep
public class AdnData {

    /**
     * OptAdInfoInner reads its platformId from the same adn_id key.
     */
    @JsonFieldName("adn_id")
    private int adnId;

    /**
     * Held as one unsplit string, with any '#' still in it.
     */
    @JsonFieldName("sdk_key")
    private String sdkKey;

    /**
     * No field has an initializer, so anything the parser does not set stays null, or 0 for adnId;
     * callers of these getters must allow for that.
     */
    @JsonFieldName("cpm_value_weights")
    private Map<String, Double> cpmValueWeights;

    @JsonFieldName("consumption_config")
    private Map<String, ConsumptionConfig> consumptionConfig;

    @JsonFieldName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;

    @JsonFieldName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;

    @JsonFieldName("show_frequency_interval")
    private Map<String, ShowFrequencyInterval> showFrequencyIntervalMap;

    public int getAdnId() {
        return adnId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public Map<String, Double> getCpmValueWeights() {
        return cpmValueWeights;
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
}

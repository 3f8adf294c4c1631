/*
 * Carries what the app sends when it asks for configuration: a Dimensions object describing the
 * device and user, and a list of tags, each under its own JSON key. Callers fill it through the
 * setters before it is serialized. Each setter stores the given reference as it is, so a map or
 * list changed afterwards changes the request too.
 */
package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import json.JsonFieldName;

/**
 * The body of a configuration request: the dimensions the server picks rules by, and tags.
 */
@Keep
public class AdConfigReq {

    @JsonFieldName("dimensions")
    private Dimensions dimensions;

    @JsonFieldName("tags")
    private List<String> tags;

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Every field maps to its own snake_case JSON key. The int and double fields hold 0 until set,
     * and the String and Map fields hold null.
     */
    @Keep
    public static class Dimensions {
        @JsonFieldName("customs")
        private Map<String, String> customs;
        @JsonFieldName("network")
        private String network;
        @JsonFieldName("install_interval")
        private int installInterval;
        /**
         * lmt, businessLevel and businessConsumeAmount have setters only. This class offers no
         * getter for them, so reading them back needs the field itself.
         */
        @JsonFieldName("lmt")
        private int lmt;
        @JsonFieldName("channel")
        private String channel;
        @JsonFieldName("sub_channel")
        private String subChannel;
        @JsonFieldName("business_level")
        private int businessLevel;
        @JsonFieldName("business_consume_amount")
        private double businessConsumeAmount;

        public Map<String, String> getCustoms() {
            return customs;
        }

        public void setCustoms(Map<String, String> customs) {
            this.customs = customs;
        }

        public String getNetwork() {
            return network;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public int getInstallInterval() {
            return installInterval;
        }

        public void setInstallInterval(int installInterval) {
            this.installInterval = installInterval;
        }

        public void setLmt(int lmt) {
            this.lmt = lmt;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getSubChannel() {
            return subChannel;
        }

        public void setSubChannel(String subChannel) {
            this.subChannel = subChannel;
        }

        public void setBusinessLevel(int businessLevel) {
            this.businessLevel = businessLevel;
        }

        public void setBusinessConsumeAmount(double businessConsumeAmount) {
            this.businessConsumeAmount = businessConsumeAmount;
        }
    }
}

/*
 * Models the body of a server-to-server bid request: a list of BidData entries, one per bidding
 * instance, plus one Metadata block describing the device, app and placement. The keys on the wire
 * come from the JsonFieldName annotations. Renaming a Java field therefore leaves the JSON
 * unchanged, while editing an annotation changes it. toString serializes the whole object through
 * JsonHelper's parser, so logging a request prints its JSON.
 */
package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import java.util.List;

import ads.helper.JsonHelper;
import json.JsonFieldName;

/**
 * A server-to-server bid request (OpenRTB-like): one entry per bidding instance and the device
 * and placement metadata.
 */
@Keep
public class AdBidReq {

    /**
     * Serialized under "bids"; it stays null until setBids is called.
     */
    @JsonFieldName("bids")
    private List<BidData> bids;

    @JsonFieldName("metadata")
    private Metadata metadata;

    public List<BidData> getBids() {
        return bids;
    }

    public void setBids(List<BidData> bids) {
        this.bids = bids;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        // Produces the request JSON with the annotated keys, for example "bids" and "metadata",
        // rather than the Java field names.
        return JsonHelper.getParser().toJson(this);
    }

    /**
     * One bidding instance: its buyer uid, instance id, the network's placement key and the
     * requested size.
     */
    @Keep
    public static class BidData {
        @JsonFieldName("buyeruid")
        private String buyerUid;
        @JsonFieldName("instance_id")
        private long instanceId;
        @JsonFieldName("placement_key")
        private String placementKey;
        /**
         * The size goes out as "w" and "h", which differ from the Java names width and height, so
         * match the server schema by key.
         */
        @JsonFieldName("w")
        private int width;
        @JsonFieldName("h")
        private int height;

        public String getBuyerUid() {
            return buyerUid;
        }

        public void setBuyerUid(String buyerUid) {
            this.buyerUid = buyerUid;
        }

        public long getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(long instanceId) {
            this.instanceId = instanceId;
        }

        public String getPlacementKey() {
            return placementKey;
        }

        public void setPlacementKey(String placementKey) {
            this.placementKey = placementKey;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Device, app and placement data shared by every bid in the request.
     */
    @Keep
    public static class Metadata {
        /**
         * Sent as an integer, not a boolean.
         */
        @JsonFieldName("test")
        private int test;
        /**
         * Only test and placementId have getters. The other fields are written through setters and
         * are read back only when the object is serialized.
         */
        @JsonFieldName("ifa")
        private String ifa;
        @JsonFieldName("make")
        private String make;
        @JsonFieldName("model")
        private String model;
        @JsonFieldName("w")
        private int w;
        @JsonFieldName("h")
        private int h;
        @JsonFieldName("appv")
        private String appv;
        @JsonFieldName("osv")
        private String osv;
        @JsonFieldName("api_level")
        private int apiLevel;
        @JsonFieldName("bundle")
        private String bundle;
        @JsonFieldName("carrier")
        private String carrier;
        @JsonFieldName("mccmnc")
        private String mccmnc;
        @JsonFieldName("connectiontype")
        private String connectiontype;
        /**
         * Also sent as an integer.
         */
        @JsonFieldName("coppa")
        private int coppa;
        @JsonFieldName("placement_id")
        private String placementId;
        /**
         * The rule and A/B-test ids are longs and go out as 0 when never set.
         */
        @JsonFieldName("rule_id")
        private long ruleId;
        @JsonFieldName("abt_id")
        private long abtId;

        public int getTest() {
            return test;
        }

        public void setTest(int test) {
            this.test = test;
        }

        public void setIfa(String ifa) {
            this.ifa = ifa;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setAppv(String appv) {
            this.appv = appv;
        }

        public void setOsv(String osv) {
            this.osv = osv;
        }

        public void setApiLevel(int apiLevel) {
            this.apiLevel = apiLevel;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public void setMccmnc(String mccmnc) {
            this.mccmnc = mccmnc;
        }

        public void setConnectiontype(String connectiontype) {
            this.connectiontype = connectiontype;
        }

        public void setCoppa(int coppa) {
            this.coppa = coppa;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public void setRuleId(long ruleId) {
            this.ruleId = ruleId;
        }

        public void setAbtId(long abtId) {
            this.abtId = abtId;
        }
    }
}

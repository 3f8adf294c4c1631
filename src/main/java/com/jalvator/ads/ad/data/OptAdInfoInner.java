/*
 * Describes one ad instance in two layers: fields parsed from the served placement rule, and
 * transient fields that loading code attaches through setters. The price getters combine both:
 * getRealEcpm picks the bid's price when bidType is non-zero and a BidInfo is attached, else the
 * configured ecpm. getReportEcpm returns that price, and the two weighted getters multiply it by
 * cpmValueWeights. Currency and precision follow the same bid-or-configured choice, so attaching
 * or clearing a BidInfo changes all of them together.
 */
package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import app.bid.BidInfo;
import json.JsonFieldName;
import model.RetryConfig;
import model.TaskRecord;

/**
 * One ad instance of a placement rule as the configuration gives it, plus what the SDK attaches
 * while loading (placement, rule extra info, bid, weights, AdMob floor state). The attached values
 * are transient: they are not part of the stored configuration.
 */
@Keep
public class OptAdInfoInner {

    /** Bid types: 0 none (waterfall price), 1 server-to-server, 2 client-to-server. */
    public static final int BID_TYPE_NONE = 0;

    /** Tier of an AdMob instance under the dynamic floor. */
    public enum AdmobDynamicFlag {
        HIGH, MEDIUM, FLOOR, DYNAMIC, DYNAMIC_TEST
    }

    /** A network's instance wrapped by a mediated (AdMob) instance. */
    @Keep
    public static class WrappedInstance {
        @JsonFieldName("adn_id")
        private int adnId;
        @JsonFieldName("instance_id")
        private int instanceId;
        /**
         * The only mutable field of a wrapped instance: setEcpm overwrites the parsed value, so
         * later readers see the new price.
         */
        @JsonFieldName("ecpm")
        private double ecpm;

        public int getAdnId() {
            return adnId;
        }

        public int getInstanceId() {
            return instanceId;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }
    }

    /**
     * A long here while WrappedInstance.instanceId is an int, so a wrapped id widens when compared
     * with this one.
     */
    @JsonFieldName("instance_id")
    private long instanceId;
    @JsonFieldName("ad_id")
    private String adId;
    @JsonFieldName("adn_id")
    private int platformId;
    @JsonFieldName("ad_type")
    private int adType;
    /**
     * 0 (BID_TYPE_NONE) means the configured ecpm is used; any other value makes the price,
     * currency and precision getters prefer an attached BidInfo.
     */
    @JsonFieldName("bid_type")
    private int bidType;
    @JsonFieldName("ecpm")
    private double ecpm;
    @JsonFieldName("precision")
    private int precision;
    @JsonFieldName("currency")
    private String currency;
    @JsonFieldName("expired_time")
    private long adExpiredTime;
    @JsonFieldName("ad_style")
    private int adStyle;
    /**
     * No initializer, so null until parsed or set; a switch on a null enum throws
     * NullPointerException.
     */
    @JsonFieldName("admob_dynamic_flag")
    private AdmobDynamicFlag admobDynamicFlag;
    @JsonFieldName("admob_dynamic_weight")
    private double admobDynamicWeight;
    @JsonFieldName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;
    @JsonFieldName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;
    @JsonFieldName("show_frequency_interval")
    private ShowFrequencyInterval showFrequencyInterval;
    @JsonFieldName("wrapped_instances")
    private List<WrappedInstance> wrappedInstances;

    /**
     * The transient keyword makes Java serialization skip these; each is filled through its own
     * setter after parsing.
     */
    private transient String placementId;
    private transient int placementAdType;
    private transient int placementStrategyMode;
    private transient TaskRecord adExtraInfo;
    private transient RetryConfig adExtraPlatformInfo;
    private transient int index;
    private transient int bannerSize;
    private transient BidInfo bidInfo;
    private transient double pureEcpm;
    /**
     * Starts at 1.0 so the weighted prices equal the real price until setCpmValueWeights runs;
     * e.g. ecpm 2.0 gives getWeightEcpm 2.0, and after a weight of 0.8 it gives 1.6.
     */
    private transient double cpmValueWeights = 1.0;
    private transient double cpmValueForFloor;
    private transient boolean admobDynamicFloor;
    private transient int csListIndex;

    public long getInstanceId() {
        return instanceId;
    }

    public String getAdId() {
        return adId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdType() {
        return adType;
    }

    public int getBidType() {
        return bidType;
    }

    public double getEcpm() {
        return ecpm;
    }

    /**
     * Changes only the configured price; while a bid applies, getRealEcpm still returns the bid's
     * price.
     */
    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Puts a predicted price (the AdMob tiers' estimate) in place of the configured one.
     */
    public void setAndRestorePredictEcpm(double predictEcpm) {
        // Overwrites ecpm in place; pureEcpm and the weight stay as they were.
        this.ecpm = predictEcpm;
    }

    /**
     * Separate from ecpm: neither setEcpm nor setAndRestorePredictEcpm changes it, so it holds
     * what setPureEcpm last stored, 0 by default.
     */
    public double getPureEcpm() {
        return pureEcpm;
    }

    public void setPureEcpm(double pureEcpm) {
        this.pureEcpm = pureEcpm;
    }

    /** The price that counts: the bid's when the instance bids and has a bid, else the configured. */
    public double getRealEcpm() {
        // Both conditions count: a bidding instance whose bid has not arrived falls back to ecpm,
        // and a BidInfo on a non-bidding instance is ignored. Example: bidType 1, bid price 3.5,
        // ecpm 2.0 gives 3.5; with bidInfo null it gives 2.0.
        if (bidType != BID_TYPE_NONE && bidInfo != null) {
            return bidInfo.getPrice();
        }
        return ecpm;
    }

    public double getReportEcpm() {
        // Unweighted: reports the real price, not getWeightEcpm.
        return getRealEcpm();
    }

    public String getRealCurrency() {
        // A bid without its own currency falls back to the configured one, and a missing
        // configured currency to USD, so this never returns null.
        if (bidType != BID_TYPE_NONE && bidInfo != null && bidInfo.getCurrency() != null) {
            return bidInfo.getCurrency();
        }
        return currency == null ? "USD" : currency;
    }

    /** 1 for an exact price (a bid), else the configured precision. */
    public int getRealPrecision() {
        if (bidType != BID_TYPE_NONE && bidInfo != null) {
            return 1;
        }
        return precision;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        // Affects getRealPrecision only while no bid applies; a bid always reports 1.
        this.precision = precision;
    }

    /** The price (a bid's once it has one, else the configured one) times the network's weight. */
    public double getWeightEcpm() {
        return getRealEcpm() * cpmValueWeights;
    }

    /** The price that counts (bid or configured) times the network's weight. */
    public double getWeightBidEcpm() {
        // Computes exactly what getWeightEcpm does, so the two give the same value for any state
        // of this object.
        return getRealEcpm() * cpmValueWeights;
    }

    public double getCpmValueWeights() {
        return cpmValueWeights;
    }

    public void setCpmValueWeights(double cpmValueWeights) {
        this.cpmValueWeights = cpmValueWeights;
    }

    public double getCpmValueForFloor() {
        return cpmValueForFloor;
    }

    public void setCpmValueForFloor(double cpmValueForFloor) {
        this.cpmValueForFloor = cpmValueForFloor;
    }

    public long getAdExpiredTime() {
        return adExpiredTime;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public AdmobDynamicFlag getAdmobDynamicFlag() {
        return admobDynamicFlag;
    }

    public void setAdmobDynamicFlag(AdmobDynamicFlag admobDynamicFlag) {
        this.admobDynamicFlag = admobDynamicFlag;
    }

    public double getAdmobDynamicWeight() {
        return admobDynamicWeight;
    }

    public boolean isAdmobDynamicFloor() {
        return admobDynamicFloor;
    }

    public void setAdmobDynamicFloor(boolean admobDynamicFloor) {
        this.admobDynamicFloor = admobDynamicFloor;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public ShowFrequencyInterval getShowFrequencyInterval() {
        return showFrequencyInterval;
    }

    public List<WrappedInstance> getWrappedInstances() {
        return wrappedInstances;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getPlacementAdType() {
        return placementAdType;
    }

    public void setPlacementAdType(int placementAdType) {
        this.placementAdType = placementAdType;
    }

    public int getPlacementStrategyMode() {
        return placementStrategyMode;
    }

    public void setPlacementStrategyMode(int placementStrategyMode) {
        this.placementStrategyMode = placementStrategyMode;
    }

    public TaskRecord getAdExtraInfo() {
        return adExtraInfo;
    }

    public void setAdExtraInfo(TaskRecord adExtraInfo) {
        this.adExtraInfo = adExtraInfo;
    }

    public RetryConfig getAdExtraPlatformInfo() {
        return adExtraPlatformInfo;
    }

    public void setAdExtraPlatformInfo(RetryConfig adExtraPlatformInfo) {
        this.adExtraPlatformInfo = adExtraPlatformInfo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(BidInfo bidInfo) {
        // For a bidding instance, attaching a bid switches the real price, currency and precision
        // to the bid; passing null switches them back to the configured values.
        this.bidInfo = bidInfo;
    }

    public int getCsListIndex() {
        return csListIndex;
    }

    public void setCsListIndex(int csListIndex) {
        this.csListIndex = csListIndex;
    }
}

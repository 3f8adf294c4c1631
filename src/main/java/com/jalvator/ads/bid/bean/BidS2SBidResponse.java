/*
 * Single bid inside a bid result, read from JSON: its id, the impression id it answers, a price as
 * a double, a payload string and three URL strings taken from the nurl, burl and lurl keys.
 * BidS2SResultDataResponse holds one of these as its bid field.
 */
package com.jalvator.ads.bid.bean;

import androidx.annotation.Keep;

import json.JsonFieldName;

@Keep
public class BidS2SBidResponse {
    @JsonFieldName("id")
    private String id;
    @JsonFieldName("impid")
    private String impId;
    @JsonFieldName("price")
    private double price;
    @JsonFieldName("payload")
    private String payload;

    @JsonFieldName("nurl")
    private String nUrl;

    @JsonFieldName("burl")
    private String bUrl;

    @JsonFieldName("lurl")
    private String lUrl;

    public String getId() {
        return id;
    }

    public String getImpId() {
        return impId;
    }

    public String getPayload() {
        return payload;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The URL accessors keep a lower-case letter right after get and set (getbUrl, setnUrl), so
     * callers and any reflection-based mapping must use exactly these names.
     */
    public String getbUrl() {
        return bUrl;
    }

    public String getlUrl() {
        return lUrl;
    }

    public String getnUrl() {
        return nUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setbUrl(String bUrl) {
        this.bUrl = bUrl;
    }

    public void setlUrl(String lUrl) {
        this.lUrl = lUrl;
    }

    public void setnUrl(String nUrl) {
        this.nUrl = nUrl;
    }
}

/*
 * Top-level bid reply read from JSON: a numeric code, a success flag, the batch data, and the
 * country and ip strings the reply reports. BidResponse wraps BidDataResponse, which in turn holds
 * a list of BidS2SResultResponse entries, so a reader walks data, then results, to reach single
 * bids.
 */
package com.jalvator.ads.bid.bean;

import androidx.annotation.Keep;

import json.JsonFieldName;

@Keep
public class BidResponse {
    @JsonFieldName("code")
    private int code;
    @JsonFieldName("success")
    private boolean success;
    @JsonFieldName("data")
    private BidDataResponse data;
    @JsonFieldName("country")
    private String country;
    @JsonFieldName("ip")
    private String ip;

    public int getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public BidDataResponse getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setData(BidDataResponse data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

/*
 * Data part of one bid result, read from JSON: a response id, a bid id, the cur string and the
 * nested BidS2SBidResponse. BidS2SResultResponse carries it under its data key, and each field has
 * only a plain getter and setter.
 */
package com.jalvator.ads.bid.bean;

import androidx.annotation.Keep;

import json.JsonFieldName;

@Keep
public class BidS2SResultDataResponse {
    @JsonFieldName("id")
    private String id;
    @JsonFieldName("bidid")
    private String bidId;
    @JsonFieldName("cur")
    private String cur;
    @JsonFieldName("bid")
    private BidS2SBidResponse bid;

    public BidS2SBidResponse getBid() {
        return bid;
    }

    public String getBidId() {
        return bidId;
    }

    public String getCur() {
        return cur;
    }

    public String getId() {
        return id;
    }

    public void setBid(BidS2SBidResponse bid) {
        this.bid = bid;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public void setId(String id) {
        this.id = id;
    }
}

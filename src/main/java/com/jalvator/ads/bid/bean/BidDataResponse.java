/*
 * Holds the batch part of a bid reply: a success count, a total count and the per-instance results
 * list. Each value is read from the JSON key named in its annotation and is exposed only through
 * plain getters and setters.
 */
package com.jalvator.ads.bid.bean;

import androidx.annotation.Keep;

import java.util.List;

import json.JsonFieldName;

@Keep
public class BidDataResponse {
    @JsonFieldName("success")
    private int success;
    @JsonFieldName("total")
    private int total;
    @JsonFieldName("results")
    private List<BidS2SResultResponse> results;

    public List<BidS2SResultResponse> getResults() {
        return results;
    }

    public int getSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public void setResults(List<BidS2SResultResponse> results) {
        this.results = results;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

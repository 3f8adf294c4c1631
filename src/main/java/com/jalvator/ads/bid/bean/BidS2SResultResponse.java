/*
 * One entry of BidDataResponse's results list, matched to an instance by instance_id. Besides the
 * nested data object it carries status, event id and error code values taken from the JSON keys in
 * the annotations. instance_id is declared long, while the other numbers are int.
 */
package com.jalvator.ads.bid.bean;

import androidx.annotation.Keep;

import json.JsonFieldName;

@Keep
public class BidS2SResultResponse {
    @JsonFieldName("instance_id")
    private long instanceId;
    @JsonFieldName("status")
    private int status;
    @JsonFieldName("eventid")
    private int eventId;
    @JsonFieldName("errorcode")
    private int errorCode;
    @JsonFieldName("data")
    private BidS2SResultDataResponse data;

    public BidS2SResultDataResponse getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getEventId() {
        return eventId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public int getStatus() {
        return status;
    }

    public void setData(BidS2SResultDataResponse data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

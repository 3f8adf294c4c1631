/*
 * Holds one parsed configuration answer: a status code and message, a test flag, the country, a
 * request id, two number lists and the configuration body under data. With getters only, its
 * values come from deserialization of the annotated fields.
 */
package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import java.util.List;

import json.JsonFieldName;

/**
 * The config server's answer (also the bundled asset's and the cached form). Code 0 is success;
 * 10004 means "keep what you have and ask again later".
 */
@Keep
public class AdConfigRsp {

    @JsonFieldName("code")
    private int code;

    @JsonFieldName("msg")
    private String msg;

    @JsonFieldName("test")
    private boolean test;

    @JsonFieldName("country")
    private String country;

    @JsonFieldName("request_id")
    private String requestId;

    @JsonFieldName("report_event_ids")
    private List<Integer> reportEventIds;

    @JsonFieldName("uarx")
    private List<Double> uarx;

    @JsonFieldName("data")
    private AdConfigData adConfigData;

    public int getCode() {
        return code;
    }

    /**
     * Only code 0 counts, so the keep-and-retry code also returns false here. Callers that handle
     * that case separately must check getCode.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isTest() {
        return test;
    }

    public String getCountry() {
        return country;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<Integer> getReportEventIds() {
        return reportEventIds;
    }

    public List<Double> getUarx() {
        return uarx;
    }

    public AdConfigData getAdConfigData() {
        return adConfigData;
    }
}

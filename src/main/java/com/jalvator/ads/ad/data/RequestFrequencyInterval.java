/*
 * Holds a request cap as two ints parsed from interval and limit, 0 if unset; unlike the other
 * configuration types, its setters let code overwrite them.
 */
package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import json.JsonFieldName;

/**
 * At most limit requests within interval seconds.
 */
@Keep
public class RequestFrequencyInterval {

    @JsonFieldName("interval")
    private int interval;

    @JsonFieldName("limit")
    private int limit;

    public int getInterval() {
        return interval;
    }

    public int getLimit() {
        return limit;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}

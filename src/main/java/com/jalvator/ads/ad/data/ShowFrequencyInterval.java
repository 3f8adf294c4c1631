/*
 * Holds one show-frequency rule read from JSON: the keys interval, limit and block_duration fill
 * three int fields, each with a plain getter and setter, and @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import json.JsonFieldName;

@Keep
public class ShowFrequencyInterval {

    @JsonFieldName("interval")
    private int interval;

    @JsonFieldName("limit")
    private int limit;

    @JsonFieldName("block_duration")
    private int blockDuration;


    public int getBlockDuration() {
        return blockDuration;
    }

    public int getInterval() {
        return interval;
    }

    public int getLimit() {
        return limit;
    }

    public void setBlockDuration(int blockDuration) {
        this.blockDuration = blockDuration;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

}

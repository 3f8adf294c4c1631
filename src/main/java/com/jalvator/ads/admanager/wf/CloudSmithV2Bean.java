package com.jalvator.ads.admanager.wf;

import androidx.annotation.Keep;

/**
 * Statistics of one try layer (WaterfallLevelManager): the instance it holds, whether it is
 * protected, and its requests and fills since it took the layer. Once the group's request
 * threshold is reached, a fill rate at or above promote moves it up, at or below demote down.
 */
@Keep
public class CloudSmithV2Bean {
    private String placementId;
    private int platformId;
    private long instanceId;
    private boolean needProtect;
    private int requestCount;
    private int successCount;
    private int requestThreshold;
    private double promote;
    private double demote;

    public void setInfo(String placementId, int platformId, long instanceId) {
        this.placementId = placementId;
        this.platformId = platformId;
        this.instanceId = instanceId;
    }

    public void setLevelInfo(int requestThreshold, double promote, double demote) {
        this.requestThreshold = requestThreshold;
        this.promote = promote;
        this.demote = demote;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public boolean isNeedProtect() {
        return needProtect;
    }

    public void setNeedProtect(boolean needProtect) {
        this.needProtect = needProtect;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void onRequestSuccess() {
        requestCount++;
        successCount++;
    }

    public void onRequestFailed() {
        requestCount++;
    }

    private double rate() {
        return requestCount == 0 ? 0 : (double) successCount / requestCount;
    }

    public boolean needLevelUp() {
        return requestCount >= requestThreshold && requestCount > 0 && rate() >= promote;
    }

    public boolean needLevelDown() {
        return requestCount >= requestThreshold && requestCount > 0 && rate() <= demote;
    }
}

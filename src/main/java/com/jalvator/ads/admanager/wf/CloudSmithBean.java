package com.jalvator.ads.admanager.wf;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of one AdMob tier (CloudSmithHelper): the instance it holds, whether it is
 * protected from being replaced, and the results of its last four requests. All four filled:
 * move up; at most one of four filled: move down.
 */
@Keep
public class CloudSmithBean {
    private static final int WINDOW = 4;

    private String placementId;
    private int platformId;
    private long instanceId;
    private boolean needProtect;
    private int requestCount;
    private List<Boolean> recentResults = new ArrayList<>();

    public void setInfo(String placementId, int platformId, long instanceId) {
        this.placementId = placementId;
        this.platformId = platformId;
        this.instanceId = instanceId;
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
        addResult(true);
    }

    public void onRequestFailed() {
        addResult(false);
    }

    private void addResult(boolean success) {
        requestCount++;
        recentResults.add(success);
        if (recentResults.size() > WINDOW) {
            recentResults.remove(0);
        }
    }

    /** Fills among the last four requests, 0 before any request. */
    public double getCurrentRate() {
        if (recentResults.isEmpty()) {
            return 0;
        }
        int success = 0;
        for (Boolean result : recentResults) {
            if (result) {
                success++;
            }
        }
        return (double) success / recentResults.size();
    }

    public boolean needLevelUp() {
        return recentResults.size() >= WINDOW && getCurrentRate() >= 1.0;
    }

    public boolean needLevelDown() {
        return recentResults.size() >= WINDOW && getCurrentRate() <= 0.25;
    }
}

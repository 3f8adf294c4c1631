package model;

/**
 * Holds the platform id an AdMob instance is counted under when platform ids are allotted (the
 * loaders map platform 4 to it).
 */
public class RetryConfig {
    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

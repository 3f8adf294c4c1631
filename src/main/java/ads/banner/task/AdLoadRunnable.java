/*
 * Captures the arguments of one ad load request as a Runnable so it can be handed to an executor
 * or handler. run forwards every field unchanged, and in declaration order, to
 * AdLoadRunner.runLoad.
 */
package ads.banner.task;

import ads.request.AdRequestParams;
import ads.request.AdRequestTypes.LoadStrategy;

public final class AdLoadRunnable implements Runnable {
    public final boolean isAutoLoad;
    public final String placement;
    public final LoadStrategy strategy;
    /**
     * A boxed Boolean, so it may be null, and it is forwarded as it is.
     */
    public final Boolean forceLoad;
    public final AdPlatform callback;
    public final AdRequestParams params;
    public final boolean silent;
    public final int retryCount;

    public AdLoadRunnable(boolean isAutoLoad, String placement, LoadStrategy strategy, Boolean forceLoad, AdPlatform callback, AdRequestParams params, boolean silent, int retryCount) {
        this.isAutoLoad = isAutoLoad;
        this.placement = placement;
        this.strategy = strategy;
        this.forceLoad = forceLoad;
        this.callback = callback;
        this.params = params;
        this.silent = silent;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        AdLoadRunner.runLoad(this.isAutoLoad, this.placement, this.strategy, this.forceLoad, this.callback, this.params, this.silent, this.retryCount);
    }
}

package ad.cache.loader;

import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

/**
 * A placement's loader as the placement managers hold it, whichever strategy it runs.
 */
public interface AdLoader2 {
    /** Starts loading; with preload the loader keeps its cache filled on its own. */
    void load(boolean preload, OptAdLoadListener listener);

    void stopAutoLoad();

    void stopWork();

    boolean isLoadComplete();

    boolean isPreloadEnabled();

    OptAdLoadListener getLoadListener();

    /** The strategy mode the loader runs (ControllerData). */
    int getLoadState();

    void putExtra(String key, Object value);
}

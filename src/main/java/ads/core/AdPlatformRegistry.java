/*
 * Holds the registered ad platforms in an OptAdPlatformConfig keyed by platform id and runs each
 * one's factory init with the application when a factory is found. init installs the starting set
 * and initializes factories on its first call, addPlatform adds and initializes one platform at
 * once, and removePlatforms trims the set to a given list of ids.
 */
package ads.core;

import android.app.Application;

import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import show.AdPlatformFactory;
import factory.AdPlatformLookup;
import ads.platform.AdPlatform;
import ads.sdk.AdConfig2;

public class AdPlatformRegistry {
    public static AdPlatformRegistry instance;
    public OptAdPlatformConfig platformConfig;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public static AdPlatformRegistry getInstance() {
        if (instance == null) {
            synchronized (AdPlatformRegistry.class) {
                if (instance == null) {
                    instance = new AdPlatformRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the holder if init has not run, so platforms can be added first; a later init
     * replaces the whole holder, dropping them.
     */
    public void addPlatform(AdPlatform platform) {
        if (platformConfig == null) {
            platformConfig = new OptAdPlatformConfig();
        }
        platformConfig.addAdPlatform(platform);
        AdPlatformFactory factory = AdPlatformLookup.getFactory(platform.getAdPlatformId());
        if (factory != null) {
            factory.init(AdConfig2.getInstance().getApplication());
        }
    }

    public AdPlatform getPlatform(int adId) {
        if (platformConfig != null && platformConfig.getAdPlatforms() != null) {
            return platformConfig.getAdPlatforms().get(adId);
        }
        return null;
    }

    /**
     * The holder is replaced on every call, but the factory pass runs only on the first, guarded
     * by the compare-and-set.
     */
    public void init(Application application, OptAdPlatformConfig adPlatformConfig) {
        if (adPlatformConfig == null) {
            this.platformConfig = new OptAdPlatformConfig();
        } else {
            this.platformConfig = adPlatformConfig;
        }
        synchronized (initialized) {
            if (initialized.compareAndSet(false, true)) {
                for (int i = 0; i < platformConfig.getAdPlatforms().size(); i++) {
                    AdPlatformFactory factory = AdPlatformLookup.getFactory(platformConfig.getAdPlatforms().keyAt(i));
                    if (factory != null) {
                        factory.init(application);
                    }
                }
            }
        }
    }

    /**
     * Keeps only listed ids. Example: registered 1, 2 and 3 with a list of 2 removes 1 and 3; a
     * null or empty list removes nothing.
     */
    public void removePlatforms(List<Integer> platformIds) {
        if (platformConfig == null) {
            return;
        }
        if (platformConfig.getAdPlatforms() == null || platformIds == null || platformIds.isEmpty()) {
            return;
        }
        // Keys are collected first so removal does not happen while the index loop walks the same
        // collection.
        List<Integer> toRemove = new ArrayList<>();
        for (int i = 0; i < platformConfig.getAdPlatforms().size(); i++) {
            int key = platformConfig.getAdPlatforms().keyAt(i);
            if (!platformIds.contains(key)) {
                toRemove.add(key);
            }
        }
        for (int id : toRemove) {
            platformConfig.removeAdPlatform(id);
        }
    }
}

package factory;

import java.util.HashMap;
import java.util.Map;

import ads.core.AdPlatformRegistry;
import ads.platform.AdPlatform;
import show.AdPlatformFactory;

/**
 * The factory of a registered platform: one instance of its show adapter class, kept for the
 * process.
 */
public class AdPlatformLookup {
    private static final Map<Class<? extends AdPlatformFactory>, AdPlatformFactory> FACTORIES = new HashMap<>();

    /** null when the platform is not registered or its factory can't be made. */
    public static AdPlatformFactory getFactory(int platformId) {
        AdPlatform platform = AdPlatformRegistry.getInstance().getPlatform(platformId);
        if (platform == null) {
            return null;
        }
        Class<? extends AdPlatformFactory> factoryClass = platform.getShowAdapterClass();
        if (factoryClass == null) {
            return null;
        }
        synchronized (FACTORIES) {
            AdPlatformFactory factory = FACTORIES.get(factoryClass);
            if (factory == null) {
                try {
                    factory = factoryClass.newInstance();
                } catch (Exception e) {
                    return null;
                }
                FACTORIES.put(factoryClass, factory);
            }
            return factory;
        }
    }
}

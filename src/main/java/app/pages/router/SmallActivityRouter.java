/*
 * Maps each placement key to one of 31 classes, assigning them in list order and caching each
 * choice, so a key keeps its class while the singleton lives. getInstance builds the router
 * lazily. getActivityClass checks classCache first and picks a new class by cache size only on a
 * miss, so results depend on the order in which distinct keys first arrive. Keys are never
 * evicted, and any exception during lookup returns YolkActivity.
 */
package app.pages.router;

import com.jalvator.pages.small.ApricotActivity;
import com.jalvator.pages.small.BluishActivity;
import com.jalvator.pages.small.BrownActivity;
import com.jalvator.pages.small.CanaryActivity;
import com.jalvator.pages.small.ChromeActivity;
import com.jalvator.pages.small.CitrineActivity;
import com.jalvator.pages.small.CitronActivity;
import com.jalvator.pages.small.CobaltActivity;
import com.jalvator.pages.small.CrocusActivity;
import com.jalvator.pages.small.EarthActivity;
import com.jalvator.pages.small.EelActivity;
import com.jalvator.pages.small.EggActivity;
import com.jalvator.pages.small.GambogeActivity;
import com.jalvator.pages.small.GoldenActivity;
import com.jalvator.pages.small.GreyActivity;
import com.jalvator.pages.small.IemonActivity;
import com.jalvator.pages.small.IsabelActivity;
import com.jalvator.pages.small.IvoryActivity;
import com.jalvator.pages.small.JasminActivity;
import com.jalvator.pages.small.MaizeActivity;
import com.jalvator.pages.small.MineralActivity;
import com.jalvator.pages.small.MustardActivity;
import com.jalvator.pages.small.OliveActivity;
import com.jalvator.pages.small.PrimroseActivity;
import com.jalvator.pages.small.RattanActivity;
import com.jalvator.pages.small.SandActivity;
import com.jalvator.pages.small.StrawActivity;
import com.jalvator.pages.small.SunnyActivity;
import com.jalvator.pages.small.VitellineActivity;
import com.jalvator.pages.small.YellowishActivity;
import com.jalvator.pages.small.YolkActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assigns activity classes to keys.
 */
public class SmallActivityRouter {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed router.
     */
    public static volatile SmallActivityRouter instance;
    /**
     * Holds the assignments made so far. It only grows, and its size doubles as the position of
     * the next class to hand out.
     */
    public final Map<String, Class<?>> classCache = new HashMap<>();
    // List of activity classes
    public final List<Class<?>> activityClasses = Arrays.asList(
            ApricotActivity.class,
            BluishActivity.class,
            BrownActivity.class,
            CanaryActivity.class,
            ChromeActivity.class,
            CitrineActivity.class,
            CitronActivity.class,
            CobaltActivity.class,
            CrocusActivity.class,
            EarthActivity.class,
            EelActivity.class,
            EggActivity.class,
            GambogeActivity.class,
            GoldenActivity.class,
            GreyActivity.class,
            IemonActivity.class,
            IsabelActivity.class,
            IvoryActivity.class,
            JasminActivity.class,
            MaizeActivity.class,
            MineralActivity.class,
            MustardActivity.class,
            OliveActivity.class,
            PrimroseActivity.class,
            RattanActivity.class,
            SandActivity.class,
            StrawActivity.class,
            SunnyActivity.class,
            VitellineActivity.class,
            YellowishActivity.class,
            YolkActivity.class);

    /**
     * Get the singleton instance of the SmallActivityRouter.
     *
     * @return The singleton instance of the SmallActivityRouter.
     */
    public static SmallActivityRouter getInstance() {
        // The unlocked check avoids synchronizing once the router exists. The re-check under the
        // lock keeps two threads that both saw null from creating two routers.
        if (instance == null) {
            synchronized (SmallActivityRouter.class) {
                if (instance == null) {
                    instance = new SmallActivityRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Get the activity class for a key.
     *
     * @param placementId the key.
     * @return The activity class assigned to the key, or YolkActivity.class on error.
     */
    public Class<?> getActivityClass(String placementId) {
        try {
            // A key already present returns its original class even after assignment wraps around
            // the list. A null key is allowed by HashMap and is cached like any other key.
            if (classCache.containsKey(placementId)) {
                return classCache.get(placementId);
            }

            // Use round-robin to distribute keys across activities
            int index = classCache.size() % activityClasses.size();
            // With 31 classes, the first new key gets index 0 (ApricotActivity), the 31st gets
            // index 30 (YolkActivity), and the 32nd wraps back to ApricotActivity. Changing the
            // list order alters only what later new keys receive.
            Class<?> activityClass = activityClasses.get(index);
            classCache.put(placementId, activityClass);
            return activityClass;
        } catch (Exception e) {
            // Fall back to a default activity
            e.printStackTrace();
            // YolkActivity is also the final list entry, so the fallback is the same class the
            // 31st key receives.
            return YolkActivity.class;
        }
    }
}

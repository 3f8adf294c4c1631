/*
 * Maps each placement key to one of 31 classes, handing them out in list order. It remembers each
 * choice, so a key keeps its class for the life of the singleton. getInstance creates the single
 * router lazily. getActivityClass reads classCache first and picks the next class by cache size
 * only on a miss, so assignments depend on the order in which distinct keys first arrive. Keys are
 * never removed, and any exception during lookup yields VermilionActivity instead.
 */
package app.pages.router;

import com.jalvator.pages.medium.BeanActivity;
import com.jalvator.pages.medium.BronzeActivity;
import com.jalvator.pages.medium.CadmiumActivity;
import com.jalvator.pages.medium.CapsicumActivity;
import com.jalvator.pages.medium.CarmineActivity;
import com.jalvator.pages.medium.CeriseActivity;
import com.jalvator.pages.medium.CherryActivity;
import com.jalvator.pages.medium.CoralActivity;
import com.jalvator.pages.medium.CrimsonActivity;
import com.jalvator.pages.medium.FuchsiaActivity;
import com.jalvator.pages.medium.GarnetActivity;
import com.jalvator.pages.medium.HawksbillActivity;
import com.jalvator.pages.medium.HibiscusActivity;
import com.jalvator.pages.medium.IronActivity;
import com.jalvator.pages.medium.JacinthActivity;
import com.jalvator.pages.medium.JujubeActivity;
import com.jalvator.pages.medium.KaoliangActivity;
import com.jalvator.pages.medium.LotusActivity;
import com.jalvator.pages.medium.OrangeActivity;
import com.jalvator.pages.medium.PeachActivity;
import com.jalvator.pages.medium.PinkActivity;
import com.jalvator.pages.medium.PlumActivity;
import com.jalvator.pages.medium.PoppyActivity;
import com.jalvator.pages.medium.PurplishActivity;
import com.jalvator.pages.medium.ReddishActivity;
import com.jalvator.pages.medium.RogueActivity;
import com.jalvator.pages.medium.RoseActivity;
import com.jalvator.pages.medium.TangerineActivity;
import com.jalvator.pages.medium.VermeilActivity;
import com.jalvator.pages.medium.VermilionActivity;

import app.ad.impl.AdBaseImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assigns activity classes to keys.
 */
public class MediumActivityRouter {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * router to other threads.
     */
    public static volatile MediumActivityRouter instance;
    /**
     * Holds the key-to-class assignments. It only ever grows, and its size also serves as the
     * round-robin counter.
     */
    public final Map<String, Class<?>> classCache = new HashMap<>();
    // List of activity classes
    public final List<Class<?>> activityClasses = Arrays.asList(
            BeanActivity.class,
            BronzeActivity.class,
            CadmiumActivity.class,
            CapsicumActivity.class,
            CarmineActivity.class,
            CeriseActivity.class,
            CherryActivity.class,
            CoralActivity.class,
            CrimsonActivity.class,
            FuchsiaActivity.class,
            GarnetActivity.class,
            HawksbillActivity.class,
            HibiscusActivity.class,
            IronActivity.class,
            JacinthActivity.class,
            JujubeActivity.class,
            KaoliangActivity.class,
            LotusActivity.class,
            OrangeActivity.class,
            PeachActivity.class,
            PinkActivity.class,
            PlumActivity.class,
            PoppyActivity.class,
            PurplishActivity.class,
            ReddishActivity.class,
            RogueActivity.class,
            RoseActivity.class,
            AdBaseImpl.class,
            TangerineActivity.class,
            VermeilActivity.class,
            VermilionActivity.class);

    /**
     * Get the singleton instance of the MediumActivityRouter.
     *
     * @return The singleton instance of the MediumActivityRouter.
     */
    public static MediumActivityRouter getInstance() {
        // The fast path skips the lock once the instance exists. The second check inside the lock
        // stops two threads that both saw null from each building a router.
        if (instance == null) {
            synchronized (MediumActivityRouter.class) {
                if (instance == null) {
                    instance = new MediumActivityRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Get the activity class for a key.
     *
     * @param placementId the key.
     * @return The activity class assigned to the key, or VermilionActivity.class on error.
     */
    public Class<?> getActivityClass(String placementId) {
        try {
            // A cached key keeps returning its first class even after the list wraps around.
            // HashMap accepts a null key, so null is assigned and cached like any other key.
            if (classCache.containsKey(placementId)) {
                return classCache.get(placementId);
            }

            // Use round-robin to distribute keys across activities
            int index = classCache.size() % activityClasses.size();
            // With 31 classes, the first new key gets index 0 (BeanActivity), the 28th gets index
            // 27 (AdBaseImpl), the 31st gets VermilionActivity, and the 32nd wraps back to index
            // 0. Reordering the list changes what new keys receive, but not keys already cached.
            Class<?> activityClass = activityClasses.get(index);
            classCache.put(placementId, activityClass);
            return activityClass;
        } catch (Exception e) {
            // Fall back to a default activity
            e.printStackTrace();
            // VermilionActivity is also the last list entry, so the fallback matches the class the
            // 31st key would receive.
            return VermilionActivity.class;
        }
    }
}

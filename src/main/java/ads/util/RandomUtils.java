package ads.util;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtils {

    /** A random value in [min, max); min itself when the range is empty. */
    public static long randomBetween(long min, long max) {
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextLong(min, max);
    }
}

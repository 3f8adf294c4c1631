/*
 * Turns a value and a maximum into a fraction clamped to 0..1, e.g. 7 of 14 gives 0.5 and 20 of 14
 * gives 1.
 */
package app.volume;

public final class FractionUtil {
    public static float ratio(int value, int max) {
        if (max > 0 && value > 0) {
            float result = ((float) value) / ((float) max);
            return ((double) result) > 1.0d ? 1.0f : result;
        }
        // A zero or negative value or maximum gives 0.
        return 0.0f;
    }
}

package ie;

/**
 * Argument checks.
 */
public final class d_2 {

    /** Throws IllegalArgumentException with the message when the value is null. */
    public static void b(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}

/*
 * Holds one shared boxed Boolean constant whose value is false.
 */
package init;

public final class BooleanDefaults {
    public static final Boolean DISABLED = Boolean.FALSE;
}

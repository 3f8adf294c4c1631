/*
 * Mutable flag object that SdkInitializer uses to guard against repeated setup.
 */
package init;

public final class InitState {
    public boolean initialized;
}

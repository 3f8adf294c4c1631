/*
 * Adds the hook AdEventDispatcher.reportExtended calls for listeners of this type.
 */
package ads.platform;

public interface AdEventListenerExtended extends AdEventListener {
    void reportExtended();
}

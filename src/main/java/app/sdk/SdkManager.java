/*
 * Holds the SDK initialization state and a map of reward video handlers keyed by group id, reached
 * through a lazily created singleton.
 */
package app.sdk;

import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.Map;

public final class SdkManager {

    public enum SdkState {
        SDK_STATE_UN_INITIALIZE,
        SDK_STATE_INITIALIZING,
        SDK_STATE_INITIALIZE_SUCCESS,
        SDK_STATE_INITIALIZE_FAILURE;
    }

    /**
     * Static, yet reset to SDK_STATE_UN_INITIALIZE by the constructor, which runs once when
     * InstanceHolder is first loaded.
     */
    public static SdkState state;

    public volatile Map<String, MBRewardVideoHandler> handlers;

    public SdkManager() {
        state = SdkState.SDK_STATE_UN_INITIALIZE;
    }

    /**
     * The JVM initializes INSTANCE on first access to this holder class, which gives lazy,
     * once-only creation without locking.
     */
    public static final class InstanceHolder {

        public static final SdkManager INSTANCE = new SdkManager();

        public static SdkManager getInstance() {
            return SdkManager.InstanceHolder.INSTANCE;
        }
    }

    public static SdkManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Skips null or empty IDs, and does nothing at all when the map or the argument array is null
     * or empty.
     */
    public synchronized void removeHandlers(String... groupIDs) {
        if (handlers == null || groupIDs == null || groupIDs.length <= 0) {
            return;
        }

        for (String groupID : groupIDs) {
            if (TextUtils.isEmpty(groupID)) {
                continue;
            }

            handlers.remove(groupID);
        }
    }
}

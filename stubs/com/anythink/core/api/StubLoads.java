// Stand-in for TopOn / AnyThink (not served on Maven Central): the members the app calls. A load of a
// non-empty placement fills on the main thread, an empty one fails with code "4001" ("no fill").
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A TopOn placement's load state: a non-empty placement fills, answered on the main thread. As in
 * the SDK, the loaded ad is kept per placement, shared by every ad object made for it.
 */
public class StubLoads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final java.util.Map<String, ATAdInfo> LOADED = new java.util.concurrent.ConcurrentHashMap<>();
    private final String placementId;

    public StubLoads(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** Answers on the main thread: onLoaded when the placement fills, onFailed with no fill. */
    public void load(Runnable onLoaded, java.util.function.Consumer<AdError> onFailed) {
        MAIN.post(() -> {
            if (placementId != null && !placementId.isEmpty()) {
                LOADED.put(placementId, new ATAdInfo(0, 1.0, placementId));
                onLoaded.run();
            } else {
                onFailed.accept(new AdError("4001", "no fill"));
            }
        });
    }

    public boolean isReady() {
        return loaded() != null;
    }

    /** The loaded ad, which a show uses up. */
    public ATAdInfo take() {
        return placementId == null ? null : LOADED.remove(placementId);
    }

    public ATAdStatusInfo status() {
        ATAdInfo loaded = loaded();
        return new ATAdStatusInfo(loaded != null, loaded);
    }

    private ATAdInfo loaded() {
        return placementId == null ? null : LOADED.get(placementId);
    }
}

// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

/** A unit's load state: a non-empty unit fills, answered on the main thread. */
public class StubHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final MBridgeIds ids;
    private boolean ready;

    public StubHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    protected void load(Runnable onLoaded, java.util.function.Consumer<String> onFailed) {
        MAIN.post(() -> {
            String unit = ids.getUnitId();
            if (unit != null && !unit.isEmpty()) {
                ready = true;
                onLoaded.run();
            } else {
                onFailed.accept("no fill");
            }
        });
    }

    protected boolean ready() {
        return ready;
    }

    /** Uses up the loaded ad: true when there was one. */
    protected boolean take() {
        boolean was = ready;
        ready = false;
        return was;
    }
}

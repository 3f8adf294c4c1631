package tracking;

import analytics.AnalyticsCore;
import app.analytics.CustomEvent;
import json.JsonParams;

/** Reports a task's payload as an analytics event named for the item's target. */
public final class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String target, String json) {
        JsonParams params = new JsonParams();
        params.putString("payload", json);
        AnalyticsCore.getInstance().sendEvent(new CustomEvent(target, params));
    }
}

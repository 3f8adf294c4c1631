package report;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ad.params.AdHeadParam;
import state.AppState;

/**
 * The upload body: the app's head values and the batch of events.
 */
public class ReportBodyBuilder {

    public String build(JsonArray events) {
        JsonObject body = new JsonObject();
        AdHeadParam head = AppState.getInstance().getHeadParam();
        body.addProperty("app_id", head.getAppId());
        body.addProperty("app_lang", head.getAppLang());
        body.add("events", events);
        return body.toString();
    }
}

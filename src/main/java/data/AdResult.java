package data;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import json.JsonParams;
import json.JsonValue;

/**
 * What an event uploads: its payload and the results that ride along with it.
 */
public class AdResult {
    public JsonParams payload;
    public final List<AdResult> subResults = new ArrayList<>();

    public void setPayload(JsonParams payload) {
        this.payload = payload;
    }

    public void addSubResult(AdResult result) {
        subResults.add(result);
    }

    /** The payload and then every sub-result's payloads, in order, as one JSON array. */
    public JsonValue toJson() {
        JsonArray array = new JsonArray();
        addTo(array);
        return new JsonValue(array);
    }

    private void addTo(JsonArray array) {
        if (payload != null) {
            array.add(payload.element);
        }
        for (AdResult result : subResults) {
            if (result != null) {
                result.addTo(array);
            }
        }
    }
}

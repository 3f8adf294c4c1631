package json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The fields of an event payload in the order they were put; toString gives the JSON object.
 * A later put of a key replaces its value.
 */
public class JsonParams {
    private final Map<String, JsonValue> values = new LinkedHashMap<>();

    public JsonParams putString(String key, String value) {
        values.put(key, new JsonValue(value));
        return this;
    }

    public JsonParams putNumber(String key, Number value) {
        values.put(key, new JsonValue(value));
        return this;
    }

    public JsonParams putBoolean(String key, boolean value) {
        values.put(key, new JsonValue(value));
        return this;
    }

    public JsonParams putChar(String key, char value) {
        values.put(key, new JsonValue(value));
        return this;
    }

    public JsonParams putJson(String key, JsonValue value) {
        values.put(key, value);
        return this;
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public JsonValue get(String key) {
        return values.get(key);
    }

    JSONObject toJson() {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, JsonValue> entry : values.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue().toJson());
            } catch (JSONException ignored) {
                // a key that org.json refuses (null) is left out
            }
        }
        return object;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

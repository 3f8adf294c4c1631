package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

/**
 * A JSON object built field by field; a later put of the same key replaces the earlier value.
 */
public class JsonParams extends JsonValue {

    public JsonParams() {
        super(new JsonObject());
    }

    private JsonObject object() {
        return (JsonObject) element;
    }

    public void putString(String key, String value) {
        object().addProperty(key, value);
    }

    public void putNumber(String key, Number value) {
        object().addProperty(key, value);
    }

    public void putBoolean(String key, Boolean value) {
        object().addProperty(key, value);
    }

    public void putChar(String key, char value) {
        object().addProperty(key, value);
    }

    public void putJson(String key, JsonValue value) {
        object().add(key, value.element);
    }

    public Set<String> keys() {
        return object().keySet();
    }

    /** The value under key, or null when there is none. */
    public JsonValue get(String key) {
        JsonElement value = object().get(key);
        return value != null ? new JsonValue(value) : null;
    }
}

package json;

import org.json.JSONObject;

/**
 * One value of a JSON payload: text, a number, a flag, a character or a nested JsonParams.
 */
public class JsonValue {
    private final Object value;

    public JsonValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The value as org.json holds it (nested params as a JSONObject). */
    Object toJson() {
        if (value instanceof JsonParams) {
            return ((JsonParams) value).toJson();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value == null ? JSONObject.NULL : value;
    }

    @Override
    public String toString() {
        Object json = toJson();
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }
}

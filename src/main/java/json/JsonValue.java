package json;

import com.google.gson.JsonElement;

/**
 * A JSON value (object, array or primitive); its text is its JSON form.
 */
public class JsonValue {
    public final JsonElement element;

    public JsonValue(JsonElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return element.toString();
    }
}

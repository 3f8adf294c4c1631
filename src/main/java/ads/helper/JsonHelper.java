/*
 * Builds one Gson at class load and hands out that same object to every caller, including
 * ApiClient's Retrofit converter.
 */
package ads.helper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import json.JsonFieldName;

/**
 * The SDK's one Gson: fields go by their @JsonFieldName key.
 */
public class JsonHelper {
    private static final Gson PARSER = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    JsonFieldName name = field.getAnnotation(JsonFieldName.class);
                    // Fields without the annotation keep their Java field name as the key. The
                    // chosen name applies to both parsing and writing.
                    return name != null ? name.value() : field.getName();
                }
            })
            .create();

    public static Gson getParser() {
        return PARSER;
    }
}

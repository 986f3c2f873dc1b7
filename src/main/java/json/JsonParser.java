/*
 * Wraps one shared Gson instance for reading and writing JSON. Both fromJson overloads return null
 * for null or empty text and when Gson throws JsonParseException, so callers check for null rather
 * than catching.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson-backed JSON reader and writer; a malformed or empty text reads as null.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Delegates to the Type overload and follows the same null rules.
     */
    public <T> T fromJsonByType(String json, Type type) {
        return fromJson(json, type);
    }

    public String toJson(Object src) {
        return GSON.toJson(src);
    }
}

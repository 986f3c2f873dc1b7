// Stand-in for the maker's JCE/WUP codec (not served): a named map of typed values written as
// JSON, {"name": {"type": "<class>", "value": <value>}}, so that the backend stand-in's data files
// can hold the live server's replies. Like WUP, each value carries its type name, and get() gives
// back an object of that type.
package com.qq.jce.wup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniAttribute {
    private static final Gson GSON = new Gson();

    private String encodeName = "UTF-8";
    private final Map<String, JsonObject> values = new LinkedHashMap<>();

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", value == null ? "null" : value.getClass().getName());
        entry.add("value", GSON.toJsonTree(value));
        values.put(name, entry);
    }

    public byte[] encode() {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, JsonObject> e : values.entrySet()) {
            root.add(e.getKey(), e.getValue());
        }
        return GSON.toJson(root).getBytes(Charset.forName(encodeName));
    }

    public void decode(byte[] data) {
        values.clear();
        JsonObject root = JsonParser.parseString(new String(data, Charset.forName(encodeName))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            JsonElement element = e.getValue();
            if (element.isJsonObject() && element.getAsJsonObject().has("type")) {
                values.put(e.getKey(), element.getAsJsonObject());
            } else {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", String.class.getName());
                entry.add("value", element);
                values.put(e.getKey(), entry);
            }
        }
    }

    /** The value stored under name, as the type it was stored with; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        JsonObject entry = values.get(name);
        if (entry == null || "null".equals(entry.get("type").getAsString())) {
            return null;
        }
        JsonElement value = entry.get("value");
        String type = entry.get("type").getAsString();
        if (String.class.getName().equals(type) && value.isJsonPrimitive()) {
            return (T) value.getAsString();
        }
        try {
            return (T) GSON.fromJson(value, Class.forName(type));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown type " + type + " for " + name, e);
        }
    }
}

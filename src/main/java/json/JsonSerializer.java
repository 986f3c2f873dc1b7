package json;

/**
 * The same Gson-backed parser as JsonParser, under the name some files use.
 */
public class JsonSerializer extends JsonParser {
    /** {@link #toJson}, as some callers name it. */
    public String serialize(Object src) {
        return toJson(src);
    }
}

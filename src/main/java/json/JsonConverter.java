package json;

/**
 * The same Gson-backed parser as JsonParser, under the name some files use.
 */
public class JsonConverter extends JsonParser {
}

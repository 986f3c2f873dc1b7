package jsonutils;

/**
 * The same JSON parser as json.JsonParser, under the package some files import.
 */
public class JsonParser extends json.JsonParser {
}

package dalsanex.ixrovik.commonlib.utils;

/**
 * The same null-safe string checks as StringUtil, under the name some files use.
 */
public class StringUtils extends StringUtil {
}

package dalsanex.ixrovik.commonlib.utils;

/**
 * Null-safe string checks.
 */
public class StringUtil {
    protected StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}

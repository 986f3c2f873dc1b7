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

    /** The MD5 digest of s, as 32 lower-case hex digits. */
    public static String digest(String s) {
        return dalsanex.ixrovik.baseutil.utils.HashUtils.hash(s);
    }
}

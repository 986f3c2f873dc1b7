// Stand-in for the maker's WNS base library: the time helpers the log report uses.
package com.tencent.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    public static final class Time {
        private Time() {
        }

        /** The current local time, e.g. 2024-05-01 13:45:10. */
        public static String nowStr() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }
}

// Stand-in for the maker's logging utility (com.tencent.component.utils.LogUtil), which no registry serves:
// writes through android.util.Log.
package com.tencent.component.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

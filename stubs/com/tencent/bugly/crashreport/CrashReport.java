// Stand-in for the maker's crash-report SDK (Bugly, not served): caught exceptions that the app
// posts are written to the log instead of a crash server.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class CrashReport {
    private CrashReport() {
    }

    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", "caught exception", t);
    }
}

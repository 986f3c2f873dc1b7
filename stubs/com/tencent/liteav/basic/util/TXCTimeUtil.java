// Stand-in for the real-time audio/video SDK's clock: presentation timestamps in milliseconds.
package com.tencent.liteav.basic.util;

import android.os.SystemClock;

public class TXCTimeUtil {
    public static long generatePtsMS() {
        return SystemClock.elapsedRealtime();
    }
}

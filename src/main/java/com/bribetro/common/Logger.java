package com.bribetro.common;

import android.util.Log;

/**
 * Logging of the lyric library.
 */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}

// Stand-in for the maker's WNS log tracer: writes each record at or above the set level to
// android.util.Log and appends it to a file under the app's files/wns_log folder, which the log
// report collects.
package com.tencent.wns.debug;

import android.content.Context;
import android.util.Log;

import com.tencent.base.Global;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WnsTracer {
    /** Levels: v=1, d=2, i=4, w=8, e=16. */
    private volatile int minLevel = 1;
    private final boolean enableFile;
    private final String fileName;
    private final StringBuilder buffer = new StringBuilder();

    public WnsTracer(boolean enableFile, String fileName) {
        this.enableFile = enableFile;
        this.fileName = fileName;
    }

    public static File getLogDir() {
        Context context = Global.getContext();
        return context == null ? null : new File(context.getFilesDir(), "wns_log");
    }

    /** Deletes every stored client log file. */
    public static void cleanClientLog() {
        File dir = getLogDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Returns the log files written from (now - duration) on; a duration of 0 or less takes
     * all of them.
     */
    public static File[] prepareReportLogFileByTime(long now, long duration) {
        File dir = getLogDir();
        File[] files = dir == null ? null : dir.listFiles(
                f -> duration <= 0 || f.lastModified() >= now - duration);
        return files == null ? new File[0] : files;
    }

    protected void setLogLevelImpl(int androidLevel) {
        switch (androidLevel) {
            case Log.VERBOSE: minLevel = 1; break;
            case Log.DEBUG: minLevel = 2; break;
            case Log.INFO: minLevel = 4; break;
            case Log.WARN: minLevel = 8; break;
            default: minLevel = 16; break;
        }
    }

    public void trace(int level, String tag, String msg, Throwable tr) {
        if (level < minLevel) {
            return;
        }
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO
                : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, String.valueOf(tag), msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
        if (!enableFile) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (buffer) {
            buffer.append(time).append(' ').append(level).append(' ').append(tag).append(": ")
                    .append(msg).append('\n');
            if (tr != null) {
                StringWriter sw = new StringWriter();
                tr.printStackTrace(new PrintWriter(sw));
                buffer.append(sw).append('\n');
            }
            if (buffer.length() > 8 * 1024) {
                flush();
            }
        }
    }

    /** Appends the buffered records to the log file. */
    public void flush() {
        File dir = getLogDir();
        synchronized (buffer) {
            if (dir == null || buffer.length() == 0) {
                return;
            }
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
                writer.write(buffer.toString());
                buffer.setLength(0);
            } catch (IOException e) {
                Log.e("WnsTracer", "flush failed", e);
            }
        }
    }
}

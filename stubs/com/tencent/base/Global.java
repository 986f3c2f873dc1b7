// Stand-in for the maker's WNS base library: holds the application context and tells the
// process and thread the code runs on.
package com.tencent.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

public final class Global {
    private static volatile Context context;

    private Global() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Object getSystemService(String name) {
        return context == null ? null : context.getSystemService(name);
    }

    public static void sendBroadcast(Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static String processName() {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** True in the app's own process (the one named after the package), or before init. */
    public static boolean isMainProcess() {
        String name = processName();
        return name == null || name.equals(context.getPackageName());
    }

    /** True in the separate ":wns" process; this replacement runs WNS in the app's process. */
    public static boolean isWnsProcess() {
        String name = processName();
        return name != null && name.endsWith(":wns");
    }
}

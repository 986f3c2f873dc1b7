// Stand-in for the maker's WNS base library: a started HandlerThread with its Handler.
package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadEx {
    private final HandlerThread thread;
    private final Handler handler;

    public HandlerThreadEx(String name, boolean daemon, int priority, Handler.Callback callback) {
        thread = new HandlerThread(name, priority);
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }
}

/*
 * Provides static v, d, i, w and e logging that writes to an "app.log" tracer through a lazily
 * created singleton. In the main process, the first getInstance call also starts a worker thread.
 * From then on, calls made on the main thread are posted to that worker with a "[UI]" prefix
 * instead of being traced in place; other threads and processes trace synchronously. Each level
 * maps to a fixed trace code: v 1, d 2, i 4, w 8, e 16.
 */
package com.tencent.wns.client;

import android.os.Handler;
import android.os.Message;

import com.tencent.base.Global;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.wns.debug.WnsTracer;

public class WnsClientLog extends WnsTracer {
  private static final String MAIN_THREAD_PREFIX = "[UI]";

  /**
   * Created once by getInstance with double-checked locking; volatile, so other threads see a
   * fully constructed instance.
   */
  public static volatile WnsClientLog instance;
  /**
   * Stays null outside the main process and until getInstance runs there, which keeps every log
   * call on the synchronous path.
   */
  private static HandlerThreadEx logWorker;

  /**
   * Its handleMessage returns false, leaving messages to the handler's own handling; Runnables
   * posted by the log methods run directly and never reach it.
   */
  private static Handler.Callback logWorkerCallback;

  public WnsClientLog() {
    super(true, "app.log");
  }

  /**
   * With a worker present and the caller on the main thread, the trace is posted to the worker so
   * file writing does not block the UI thread; the "[UI]" prefix records where the call came from.
   */
  public static final void d(final String tag, final String msg) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(2, tag,
              MAIN_THREAD_PREFIX + msg, null);
        }
      });
    } else {
      getInstance().trace(2, tag, msg, null);
    }
  }

  public static final void d(final String tag, final String msg, final Throwable tr) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(2, tag,
              MAIN_THREAD_PREFIX + msg, tr);
        }
      });
    } else {
      getInstance().trace(2, tag, msg, tr);
    }
  }

  public static final void e(final String tag, final String msg) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(16, tag,
              MAIN_THREAD_PREFIX + msg, null);
        }
      });
    } else {
      getInstance().trace(16, tag, msg, null);
    }
  }

  public static final void e(final String tag, final String msg, final Throwable tr) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(16, tag,
              MAIN_THREAD_PREFIX + msg, tr);
        }
      });
    } else {
      getInstance().trace(16, tag, msg, tr);
    }
  }

  /**
   * Flushes buffered tracer output, going through getInstance, so it also works before anything
   * has been logged.
   */
  public static void ensureLogsToFile() {
    getInstance().flush();
  }

  /**
   * The instance is assigned before initLogThread runs, so a concurrent log call that sees it may
   * still find logWorker null and simply trace synchronously.
   */
  public static WnsClientLog getInstance() {
    if (instance == null) {
      synchronized (WnsClientLog.class) {
        if (instance == null) {
          instance = new WnsClientLog();

          if (Global.isMainProcess()) {
            initLogThread();
          }
        }
      }
    }
    return instance;
  }

  /**
   * Unlike the other levels, info logging catches and drops any exception from trace, both on the
   * worker and inline.
   */
  public static final void i(final String tag, final String msg) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          try {
            getInstance().trace(4, tag,
                MAIN_THREAD_PREFIX + msg, null);
          } catch (Exception e) {
          }
        }
      });
    } else {
      try {
        getInstance().trace(4, tag, msg, null);
      } catch (Exception e) {
      }
    }
  }

  public static final void i(final String tag, final String msg, final Throwable tr) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          try {
            getInstance().trace(4, tag,
                MAIN_THREAD_PREFIX + msg, tr);
          } catch (Exception e) {
          }
        }
      });
    } else {
      try {
        getInstance().trace(4, tag, msg, tr);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Called only from getInstance, inside the lock and only in the main process, so at most one
   * worker thread is created.
   */
  private static void initLogThread() {
    logWorkerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    };
    logWorker = new HandlerThreadEx("Wns.AppLog.Worker", true, 0,
        logWorkerCallback);
  }
  /**
   * Forwards to the tracer's setLogLevelImpl, creating the instance first if needed.
   */
  public static final void setLogLevel(int level) {
    getInstance().setLogLevelImpl(level);
  }

  public static final void v(final String tag, final String msg) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(1, tag,
              MAIN_THREAD_PREFIX + msg, null);
        }
      });
    } else {
      getInstance().trace(1, tag, msg, null);
    }
  }

  public static final void v(final String tag, final String msg, final Throwable tr) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(1, tag,
              MAIN_THREAD_PREFIX + msg, tr);
        }
      });
    } else {
      getInstance().trace(1, tag, msg, tr);
    }
  }

  public static final void w(final String tag, final String msg) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(8, tag,
              MAIN_THREAD_PREFIX + msg, null);
        }
      });
    } else {
      getInstance().trace(8, tag, msg, null);
    }
  }

  public static final void w(final String tag, final String msg, final Throwable tr) {
    if (logWorker != null && Global.isMainThread()) {
      logWorker.getHandler().post(new Runnable() {
        public void run() {
          getInstance().trace(8, tag,
              MAIN_THREAD_PREFIX + msg, tr);
        }
      });
    } else {
      getInstance().trace(8, tag, msg, tr);
    }
  }
}

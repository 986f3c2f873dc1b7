/*
 * Drives repeating ticks for TmeTimer objects on the main looper: register starts a chain of
 * delayed posts, each tick reposting itself before calling onTimer, and unregister clears the
 * running flag and removes the pending post, with the map keeping one tick per timer.
 */
package dalsanex.ixrovik.analytic.tme.helper;

import android.os.Handler;
import android.os.Looper;

import dalsanex.ixrovik.analytic.tme.model.tme.TmeTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers the ticks of each running TmeTimer on the main thread, every mInterval milliseconds.
 */
public final class TmeTimerHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<TmeTimer, Runnable> TICKS = new HashMap<>();

    private TmeTimerHelper() {
    }

    public static synchronized void register(final TmeTimer timer) {
        // Unregistering first means registering the same timer twice leaves one chain, not two.
        unregister(timer);
        timer.mRunning = true;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (!timer.mRunning) {
                    return;
                }
                HANDLER.postDelayed(this, timer.mInterval);
                timer.onTimer();
            }
        };
        TICKS.put(timer, tick);
        HANDLER.postDelayed(tick, timer.mInterval);
    }

    public static synchronized void unregister(TmeTimer timer) {
        timer.mRunning = false;
        Runnable tick = TICKS.remove(timer);
        if (tick != null) {
            HANDLER.removeCallbacks(tick);
        }
    }
}

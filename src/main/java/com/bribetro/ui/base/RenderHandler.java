/*
 * Play time is baseTime plus the realtime elapsed since baseRealtime, scaled by speed, and frozen
 * at baseTime while stopped. The clock fields are guarded by this handler's lock, which message
 * handling on the main looper shares with callers of seek and setSpeed. Each refresh lets the
 * lyric view prepare that time, invalidates it unless the result is negative, and reposts itself.
 */
package com.bribetro.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

/**
 * Keeps a lyric view's play clock and redraws it every refresh interval while started.
 * Message 33 starts the clock from the current time, 34 stops it there.
 */
public class RenderHandler extends Handler {
    private static final int MSG_START = 33;
    private static final int MSG_STOP = 34;
    private static final int MSG_REFRESH = 35;

    private final View view;
    private final String name;
    private final LyricView lyricView;
    private final int refreshInterval;

    private long baseTime;
    private long baseRealtime = SystemClock.elapsedRealtime();
    private float speed = 1f;
    private boolean playing;

    public RenderHandler(View view, String name, LyricView lyricView, int refreshInterval) {
        super(Looper.getMainLooper());
        this.view = view;
        this.name = name;
        this.lyricView = lyricView;
        this.refreshInterval = refreshInterval > 0 ? refreshInterval : BaseLyricView.REFRESH_DURATION_DEFAULT;
    }

    public synchronized long getMusicPlayTime() {
        if (!playing) {
            return baseTime;
        }
        // With baseTime 10000, 2000 ms elapsed and speed 1.5 this gives 13000.
        return baseTime + (long) ((SystemClock.elapsedRealtime() - baseRealtime) * speed);
    }

    public synchronized void seek(long time) {
        baseTime = time;
        // Re-anchoring lets a playing clock run on from the new time; postInvalidate works from
        // any thread.
        baseRealtime = SystemClock.elapsedRealtime();
        view.postInvalidate();
    }

    public synchronized void setSpeed(long timeNode, float speedFactor) {
        // Rebasing at timeNode keeps time already played from being rescaled by the new speed.
        baseTime = timeNode;
        baseRealtime = SystemClock.elapsedRealtime();
        speed = speedFactor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                synchronized (this) {
                    // Re-anchoring a running clock would drop the time since its anchor, so a
                    // repeated start leaves it alone.
                    if (!playing) {
                        baseRealtime = SystemClock.elapsedRealtime();
                        playing = true;
                    }
                }
                // Clearing any pending refresh first keeps a single refresh chain running.
                removeMessages(MSG_REFRESH);
                sendEmptyMessage(MSG_REFRESH);
                break;
            case MSG_STOP:
                synchronized (this) {
                    // Reads the running time before clearing playing, freezing the clock where it
                    // was.
                    baseTime = getMusicPlayTime();
                    playing = false;
                }
                removeMessages(MSG_REFRESH);
                break;
            case MSG_REFRESH:
                if (lyricView.asyncPreOnDraw(getMusicPlayTime()) >= 0) {
                    view.invalidate();
                }
                sendEmptyMessageDelayed(MSG_REFRESH, refreshInterval);
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "RenderHandler[" + name + "]";
    }
}

// Stand-in for the PAG animation player's view (org.libpag), which no registry serves: a plain
// view that takes the place of the animation and draws nothing. play() runs the composition's
// (stand-in) duration, telling the listeners that the animation started and, once it is over,
// that it ended.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {

    /** What a PAGView reports while it plays. */
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        default void onAnimationUpdate(PAGView view) {
        }
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PAGFile composition;
    private int repeatCount = 1;
    private int scaleMode = PAGScaleMode.LetterBox;
    private boolean playing;
    private double progress;
    private final Runnable end = () -> {
        playing = false;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(this);
        }
    };

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(PAGViewListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
    }

    public PAGFile getComposition() {
        return composition;
    }

    private String path;

    /** Loads the file at path as the composition; it stays null when the file can't be read. */
    public void setPath(String path) {
        this.path = path;
        composition = PAGFile.Load(path);
    }

    public String getPath() {
        return path;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (composition == null || playing) {
            return;
        }
        playing = true;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(this);
        }
        // 0 repeats forever, as in PAG; then the animation never ends by itself.
        if (repeatCount > 0) {
            // A play that starts part way (setProgress) ends that much sooner.
            long total = composition.duration() / 1000 * repeatCount;
            handler.postDelayed(end, total - (long) (composition.duration() / 1000 * progress));
        }
    }

    public void stop() {
        if (!playing) {
            return;
        }
        handler.removeCallbacks(end);
        playing = false;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCancel(this);
        }
    }

    /** Stops the animation where it stands (PAG tells no listener of a pause). */
    public void pause() {
        handler.removeCallbacks(end);
        playing = false;
    }

    /** Where the animation stands, from 0 (first frame) to 1 (last frame). */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = Math.max(0, Math.min(1, value));
    }

    /** Redraws the current frame. */
    public boolean flush() {
        invalidate();
        return true;
    }
}

package com.bribetro.ui.base;

import android.graphics.Canvas;

import java.util.List;

/**
 * One display line of a wrapped sentence: its text, where it starts in the sentence, its x offset from the
 * layout's gravity, and the sentence's timing and words for word-by-word highlighting.
 */
public class LyricLine {
    public final String text;
    private final int charStart;
    private final float offset;
    private final long startTime;
    private final long duration;
    private final List<LyricWord> words;
    private boolean forceAlpha;

    public LyricLine(String text, int charStart, float offset, long startTime, long duration, List<LyricWord> words) {
        this.text = text;
        this.charStart = charStart;
        this.offset = offset;
        this.startTime = startTime;
        this.duration = duration;
        this.words = words;
    }

    /**
     * With forceAlpha, the part not sung yet keeps the normal paint's alpha, as on the other sentences;
     * otherwise it is drawn opaque.
     */
    public void setForceAlpha(boolean forceAlpha) {
        this.forceAlpha = forceAlpha;
    }

    public void drawLRC20(Canvas canvas, int x, int y, LyricPaint paint) {
        paint.drawText(canvas, text, x + offset, y);
    }

    /**
     * Draws the line with the normal paint, then the part sung by time with the highlight paint and the word being
     * sung with the current-word paint, each clipped to the width sung so far.
     */
    public void drawQRC20(Canvas canvas, int x, int y, long time, LyricPaint n, LyricPaint h, LyricPaint c) {
        int alpha = n.getAlpha();
        if (!forceAlpha) {
            n.setAlpha(255);
        }
        n.drawText(canvas, text, x + offset, y);
        n.setAlpha(alpha);
        float doneWidth = 0;
        float currentWidth = 0;
        if (words.isEmpty()) {
            if (duration > 0 && time > startTime) {
                doneWidth = h.measureText(text) * Math.min(1f, (time - startTime) / (float) duration);
            }
        } else {
            for (LyricWord word : words) {
                int from = Math.max(0, word.mStart - charStart);
                int to = Math.min(text.length(), word.mEnd - charStart);
                if (from >= to) {
                    continue;
                }
                if (time >= word.mStartTime + word.mDuration) {
                    doneWidth = h.measureText(text, 0, to);
                } else if (time > word.mStartTime && word.mDuration > 0) {
                    float wordStart = h.measureText(text, 0, from);
                    float wordWidth = h.measureText(text, from, to);
                    currentWidth = wordStart + wordWidth * (time - word.mStartTime) / word.mDuration;
                    break;
                } else {
                    break;
                }
            }
        }
        float left = x + offset;
        float bottom = y + h.getFontMetrics().descent;
        float top = y + h.getFontMetrics().ascent;
        if (currentWidth > doneWidth) {
            canvas.save();
            canvas.clipRect(left + doneWidth, top, left + currentWidth, bottom);
            c.drawText(canvas, text, left, y);
            canvas.restore();
        }
        if (doneWidth > 0) {
            canvas.save();
            canvas.clipRect(left, top, left + doneWidth, bottom);
            h.drawText(canvas, text, left, y);
            canvas.restore();
        }
    }
}

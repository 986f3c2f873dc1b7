/*
 * Lyric.applyLayout calls wrap on each sentence with one LyricLayout and records its width and
 * gravity, so that needLayout can tell when the lines must be wrapped again. Wrapping is greedy:
 * each display line grows one character at a time while the measured text still fits.
 */
package com.bribetro.base;

import android.view.Gravity;

import com.bribetro.ui.base.LyricPaint;
import com.bribetro.ui.base.LyricWord;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps sentences into display lines that fit a width, measured with the wider of the highlight and normal paints,
 * and places each line by the horizontal gravity.
 */
public class LyricLayout {
    final LyricPaint hPaint;
    final LyricPaint nPaint;
    final int width;
    /**
     * The gravity is centre unless setGravity changes it; only CENTER and RIGHT shift lines, and
     * any other value leaves them at x offset 0.
     */
    int gravity = Gravity.CENTER;

    public LyricLayout(LyricPaint hPaint, LyricPaint nPaint, int width) {
        this.hPaint = hPaint;
        this.nPaint = nPaint;
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private float measure(String text) {
        return Math.max(hPaint.measureText(text), nPaint.measureText(text));
    }

    List<com.bribetro.ui.base.LyricLine> wrap(LyricLine sentence) {
        List<com.bribetro.ui.base.LyricLine> lines = new ArrayList<com.bribetro.ui.base.LyricLine>();
        String text = sentence.text;
        int start = 0;
        do {
            // A line always takes at least one character, even one wider than the width, so the
            // loop always moves forward.
            int end = start + 1;
            while (end < text.length() && measure(text.substring(start, end + 1)) <= width) {
                end++;
            }
            // Empty text keeps end at 0, which gives a single empty display line.
            end = Math.min(end, text.length());
            String part = text.substring(start, end);
            float offset = 0;
            if (gravity == Gravity.CENTER) {
                offset = (width - measure(part)) / 2f;
            } else if (gravity == Gravity.RIGHT) {
                offset = width - measure(part);
            }
            // A line wider than the width would get a negative offset, so the offset is held at 0
            // and the line starts at the left.
            lines.add(new com.bribetro.ui.base.LyricLine(part, start, Math.max(0, offset), sentence.startTime,
                    sentence.duration, wordsIn(sentence.words, start, end)));
            start = end;
        } while (start < text.length());
        return lines;
    }

    private static List<LyricWord> wordsIn(List<LyricWord> words, int start, int end) {
        List<LyricWord> result = new ArrayList<LyricWord>();
        for (LyricWord word : words) {
            // A word is kept if its range [mStart, mEnd) overlaps [start, end), so a word split
            // across two lines goes to both.
            if (word != null && word.mStart < end && word.mEnd > start) {
                result.add(word);
            }
        }
        return result;
    }
}

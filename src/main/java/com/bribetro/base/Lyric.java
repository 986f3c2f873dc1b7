package com.bribetro.base;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parsed lyrics: type 10 is line by line (LRC), 20 word by word (QRC), 30 plain text that does not follow playback.
 * Each view lays out its own copy, since the wrapped lines depend on the view's width and paints.
 */
public class Lyric {
    public static final int TYPE_LRC = 10;
    public static final int TYPE_QRC = 20;
    public static final int TYPE_TEXT = 30;

    public int type;
    public final CopyOnWriteArrayList<LyricLine> sentences = new CopyOnWriteArrayList<LyricLine>();

    private int layoutWidth = -1;
    private int layoutGravity = -1;

    public Lyric(int type) {
        this.type = type;
    }

    public Lyric(Lyric other) {
        this.type = other.type;
        for (LyricLine line : other.sentences) {
            sentences.add(line.copy());
        }
    }

    public static boolean isValid(Lyric lyric) {
        return lyric != null && !lyric.sentences.isEmpty();
    }

    public boolean needLayout(int width, int gravity) {
        return width != layoutWidth || gravity != layoutGravity;
    }

    public void applyLayout(LyricLayout layout) {
        for (LyricLine line : sentences) {
            line.setLines(layout.wrap(line));
        }
        layoutWidth = layout.width;
        layoutGravity = layout.gravity;
    }
}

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

    /** The play position (ms) this lyric is to be shown from; 0, its start, unless set. */
    public long progress;

    private int layoutWidth = -1;
    private int layoutGravity = -1;

    public Lyric(int type) {
        this.type = type;
    }

    /** A lyric of the given lines, shown from [progress] on (the live room's fixed one-line notices). */
    public Lyric(int type, long progress, java.util.List<LyricLine> lines) {
        this.type = type;
        this.progress = progress;
        sentences.addAll(lines);
    }

    public Lyric(Lyric other) {
        this.type = other.type;
        this.progress = other.progress;
        for (LyricLine line : other.sentences) {
            sentences.add(line.copy());
        }
    }

    /** The lines, under the name the live room's lyric module reads. */
    public java.util.List<LyricLine> getLines() {
        return sentences;
    }

    /** The lines, under the name the live room's lyric view code reads. */
    public java.util.List<LyricLine> getSentenceList() {
        return sentences;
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

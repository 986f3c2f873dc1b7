package com.bribetro.base;

import com.bribetro.ui.base.LyricWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A timed lyric sentence: its start and duration in ms, and for word-by-word lyrics its words.
 */
public class LyricLine extends Sentence {
    public long startTime;
    public long duration;
    public List<LyricWord> words;

    /** An empty line from the start, its text set afterwards (a notice shown in place of lyrics). */
    public LyricLine() {
        this("", 0, 0, null);
    }

    public LyricLine(String text, long startTime, long duration, List<LyricWord> words) {
        super(text);
        this.startTime = startTime;
        this.duration = duration;
        this.words = words == null ? new ArrayList<LyricWord>() : words;
    }

    LyricLine copy() {
        return new LyricLine(text, startTime, duration, new ArrayList<LyricWord>(words));
    }
}

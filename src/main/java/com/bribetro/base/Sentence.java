package com.bribetro.base;

import com.bribetro.ui.base.LyricLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The text of one lyric sentence and the display lines it was wrapped into by the last layout.
 */
public class Sentence {
    public String text;
    private List<LyricLine> lines = new ArrayList<LyricLine>();

    public Sentence(String text) {
        this.text = text == null ? "" : text;
    }

    public List<LyricLine> getLines() {
        return lines;
    }

    void setLines(List<LyricLine> lines) {
        this.lines = lines;
    }
}

package com.bribetro.ui.base;

/**
 * One timed word of a word-by-word sentence: its start and duration in ms and its character range [mStart, mEnd)
 * in the sentence text.
 */
public class LyricWord {
    public long mStartTime;
    public long mDuration;
    public int mStart;
    public int mEnd;

    public LyricWord(long startTime, long duration, int start, int end) {
        mStartTime = startTime;
        mDuration = duration;
        mStart = start;
        mEnd = end;
    }
}

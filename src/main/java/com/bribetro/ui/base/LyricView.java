package com.bribetro.ui.base;

/**
 * A view that the render handler redraws while the lyric plays.
 */
public interface LyricView {
    /**
     * Prepares drawing for the given play time; a negative result skips this redraw.
     */
    int asyncPreOnDraw(long time);
}

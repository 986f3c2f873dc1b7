/*
 * Anti-aliased lyric text paint that derives line height and baseline from font metrics and can
 * stroke a translucent dark outline under each string, using a second paint made on first need and
 * matched to this one's size and typeface at every draw.
 */
package com.bribetro.ui.base;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Text paint of a lyric view with its line metrics and an optional dark outline.
 */
public class LyricPaint extends Paint {
    private boolean enableStroke;
    private Paint strokePaint;

    public LyricPaint(int color, int textSize) {
        super(Paint.ANTI_ALIAS_FLAG);
        setColor(color);
        setTextSize(textSize);
    }

    public int getLineHeight() {
        FontMetrics fm = getFontMetrics();
        // Ascent is negative, so descent minus ascent adds both parts, rounded up: ascent -28.3
        // and descent 7.4 give 36.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public int getBaseLine() {
        return (int) Math.ceil(-getFontMetrics().ascent);
    }

    public void setEnableStroke(boolean enableStroke) {
        this.enableStroke = enableStroke;
    }

    public void drawText(Canvas canvas, String text, float x, float y) {
        if (enableStroke) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStyle(Style.STROKE);
                strokePaint.setColor(0x99000000);
            }
            strokePaint.setTextSize(getTextSize());
            strokePaint.setTypeface(getTypeface());
            strokePaint.setStrokeWidth(Math.max(1f, getTextSize() / 12f));
            // The outline goes down first so the fill drawn next covers its inner half.
            canvas.drawText(text, x, y, strokePaint);
        }
        canvas.drawText(text, x, y, this);
    }
}

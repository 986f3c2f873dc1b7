package dalsanex.ixrovik.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

/**
 * Draws its characters as a tag: in their own text size and colour, inside a rounded box (filled, or
 * only outlined with {@link Paint.Style#STROKE}) with the given padding, after a start margin.
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int radius;
    private final int textSize;
    private final int textColor;
    private final int paddingHorizontal;
    private final int paddingVertical;
    private final int startMargin;
    private final Paint.Style style;
    private final Typeface typeface;
    private int textOffsetY;
    private int endMargin;

    public RoundedBackgroundSpan(int backgroundColor, int radius, int textSize, int textColor, int paddingHorizontal,
                                 int paddingVertical, int startMargin, Paint.Style style, Typeface typeface) {
        this.backgroundColor = backgroundColor;
        this.radius = radius;
        this.textSize = textSize;
        this.textColor = textColor;
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
        this.startMargin = startMargin;
        this.style = style;
        this.typeface = typeface;
    }

    /** Moves the tag's box and text down by the given px (up when negative). */
    public void setTextOffsetY(int offsetY) {
        this.textOffsetY = offsetY;
    }

    /** Space kept after the tag (px). */
    public void setEndMargin(int endMargin) {
        this.endMargin = endMargin;
    }

    private Paint tagPaint(Paint paint) {
        Paint tag = new Paint(paint);
        tag.setTextSize(textSize);
        if (typeface != null) {
            tag.setTypeface(typeface);
        }
        return tag;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(tagPaint(paint).measureText(text, start, end)) + 2 * paddingHorizontal + startMargin + endMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Paint tag = tagPaint(paint);
        Paint.FontMetrics metrics = tag.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        // The box is centred on the line's text.
        float centerY = y + (paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2f + textOffsetY;
        float left = x + startMargin;
        float width = tag.measureText(text, start, end) + 2 * paddingHorizontal;
        RectF box = new RectF(left, centerY - textHeight / 2f - paddingVertical, left + width,
                centerY + textHeight / 2f + paddingVertical);
        tag.setColor(backgroundColor);
        tag.setStyle(style);
        canvas.drawRoundRect(box, radius, radius, tag);
        tag.setColor(textColor);
        tag.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end, left + paddingHorizontal, centerY - (metrics.descent + metrics.ascent) / 2f, tag);
    }
}

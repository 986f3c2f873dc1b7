/*
 * A TextView that trims the empty space between its bounds and its drawn glyphs. Each measure
 * reads the font metrics and the text's ink bounds, then sets negative top and right margins. Each
 * draw shifts the canvas by matching amounts, so the ink lands at the trimmed edges.
 */
package dalsanex.ixrovik.listen.account.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class NoDefaultPaddingTextView extends TextView {
    private Paint.FontMetricsInt fontMetrics;
    private Rect textBounds;

    private boolean adjustPadding = true; // 是否将默认padding去掉

    public NoDefaultPaddingTextView(Context context) {
        this(context, null);
    }

    public NoDefaultPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDefaultPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shifts left by the ink's left bearing and down by the gap between the font bottom and the
     * ink bottom, so the lowest glyph pixel sits on the font bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adjustPadding) {
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
            }

            getPaint().getFontMetricsInt(fontMetrics);

            if (textBounds == null) {
                textBounds = new Rect();
            }

            getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
            canvas.translate(-textBounds.left, fontMetrics.bottom - textBounds.bottom);
        }

        super.onDraw(canvas);
    }

    /**
     * The parent must supply MarginLayoutParams. The top margin removes both gaps: with metrics
     * top -30 and bottom 8, and ink top -22 and bottom 0, it is -8 + -8 = -16. The right margin is
     * taken after measuring and removes the left bearing plus the width right of the ink.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fontMetrics == null) {
            fontMetrics = new Paint.FontMetricsInt();
        }
        getPaint().getFontMetricsInt(fontMetrics);

        if (textBounds == null) {
            textBounds = new Rect();
        }
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.topMargin = -(fontMetrics.bottom - textBounds.bottom) + (fontMetrics.top - textBounds.top);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        lp.rightMargin = -(textBounds.left + (getMeasuredWidth() - textBounds.right));
    }

    /**
     * Layout is requested so that onMeasure recomputes the margins from the new text's bounds.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        requestLayout();
    }
}

/*
 * A touch on the view first clears linkHit and then runs TextView's own handling, which passes the
 * event to the movement method. When that method is LinkTouchMovementMethod, the view reports the
 * touch as handled only if the method found a link and set linkHit. The method maps the touch
 * point to a character offset, highlights the ClickableSpan there on down, and runs its onClick on
 * up.
 */
package dalsanex.ixrovik.comment.ui.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose link spans take taps while a tap beside them reaches the row under it: it
 * reports a touch as handled only when the movement method hit a link.
 */
public class TextViewFixTouchConsume extends AppCompatTextView {
    /**
     * Written by LinkTouchMovementMethod while super.onTouchEvent runs, so it is read right after
     * that call.
     */
    boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared first so that a link hit from an earlier event cannot make this one look
        // handled.
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return getMovementMethod() instanceof LinkTouchMovementMethod ? linkHit : handled;
    }

    /** Runs the link span under a tap, and lets other touches pass. */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        private static LinkTouchMovementMethod instance;

        public static LinkTouchMovementMethod getInstance() {
            if (instance == null) {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are looked at; every other action is left unclaimed.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Moves the point into layout coordinates: a touch at x 120 with 20 px of left padding
            // and no scroll gives x 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            android.text.Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            // No span lies under the point, so any highlight left by an earlier down is cleared.
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            return true;
        }
    }
}

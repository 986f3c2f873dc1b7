package dalsanex.ixrovik.comment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import dalsanex.ixrovik.comment.R;

/**
 * The input bar under a comment list: a line over a tip that opens the comment input, and the
 * emoticon button.
 */
public class CommentBottomInputView extends LinearLayout {

    public CommentBottomInputView(Context context) {
        this(context, null);
    }

    public CommentBottomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.comment_bottom_input_view, this, true);
    }
}

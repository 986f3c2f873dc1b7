/*
 * Rebuilds a vertical list of reply lines on each call to setCommentInfoItems. Old views are
 * removed first. Each reply then becomes a TextView whose name and colon are tinted, and a "more"
 * line is added when the total count exceeds the replies given. Clicks reach the
 * CommentReplyCallback: a reply line passes its reply and index, and the "more" line passes only
 * its view.
 */
package dalsanex.ixrovik.comment.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;
import dalsanex.ixrovik.comment.ui.adapter.CommentReplyCallback;
import dalsanex.ixrovik.commonlib.utils.DensityUtils;

/**
 * The replies shown under a comment, one line each ("name: text"), and a line that opens the whole
 * thread when the comment has more replies than are shown.
 */
public class CommentReplyLayout extends LinearLayout {

    public CommentReplyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCoverBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setCommentInfoItems(List<CommentInfoItem> replies, int replyCount, boolean nightMode,
                                    CommentReplyCallback callback) {
        // Clears the previous lines first, so that repeated calls on the same layout do not stack
        // replies.
        removeAllViews();
        int textColor = nightMode ? Color.WHITE : Color.parseColor("#333333");
        int nameColor = Color.parseColor("#6A99D1");
        // 4 dp converted to pixels, used on all four sides of every line.
        int padding = DensityUtils.dp2px(getContext(), 4);
        // replies must not be null; a null list throws here.
        for (int i = 0; i < replies.size(); i++) {
            CommentInfoItem reply = replies.get(i);
            String name = reply.getNickName() == null ? "" : reply.getNickName();
            SpannableStringBuilder text = new SpannableStringBuilder(name).append("：")
                    .append(reply.getCommentContent() == null ? "" : reply.getCommentContent());
            // The span covers the name plus the full-width colon; for "Ann" it runs from 0 to 4
            // and leaves the reply text in the line color.
            text.setSpan(new ForegroundColorSpan(nameColor), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView line = new TextView(getContext());
            line.setText(text);
            line.setTextColor(textColor);
            line.setPadding(padding, padding, padding, padding);
            // A copy of i for the lambda, which needs an effectively final value.
            final int position = i;
            line.setOnClickListener(v -> callback.onReplyItemClick(v, reply, position));
            addView(line);
        }
        // For example, 2 replies shown with replyCount 5 add "共5条回复 >"; a count equal to or below
        // the list size adds no line.
        if (replyCount > replies.size()) {
            TextView more = new TextView(getContext());
            more.setText("共" + replyCount + "条回复 >");
            more.setTextColor(nameColor);
            more.setPadding(padding, padding, padding, padding);
            more.setOnClickListener(callback::onReplyMoreClick);
            addView(more);
        }
    }
}

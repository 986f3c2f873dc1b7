package dalsanex.ixrovik.comment.ui.adapter;

import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;

/** Taps on a comment row: its "more" actions, a reply to it, or the row itself. */
public interface CommentItemListener {
    void onMoreClick(CommentInfoItem item, int position, long commentId);

    void onReplyClick(CommentInfoItem item, int position, long commentId);

    void onItemClick(CommentInfoItem item, int position, long commentId);
}

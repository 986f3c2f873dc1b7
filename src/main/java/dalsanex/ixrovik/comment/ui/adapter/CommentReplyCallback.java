package dalsanex.ixrovik.comment.ui.adapter;

import android.view.View;

import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;

/** Taps in the reply preview under a comment. */
public interface CommentReplyCallback {
    void onReplyMoreClick(View view);

    void onReplyItemClick(View view, CommentInfoItem data, int position);
}

/*
 * Holds the comment at the head of a reply thread, using the same base row layout and view lookups
 * as CommentBaseViewHolder and adding nothing of its own.
 */
package dalsanex.ixrovik.comment.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalsanex.ixrovik.comment.R;

/** The comment at the head of a reply thread. */
public class CommentReplyHeadViewHolder extends CommentBaseViewHolder {

    public CommentReplyHeadViewHolder(View itemView) {
        super(itemView);
    }

    public static CommentReplyHeadViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new CommentReplyHeadViewHolder(inflater.inflate(R.layout.comment_list_item_base, parent, false));
    }
}

package dalsanex.ixrovik.comment.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.ui.widget.CommentReplyLayout;

/** A comment of the list: a comment row under an optional section title, with its reply preview. */
public class CommentListViewHolder extends CommentBaseViewHolder {
    public TextView tvTitle;
    public View dividerView;
    public View moreSplendidView;
    public CommentReplyLayout replyLayout;

    public CommentListViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        dividerView = itemView.findViewById(R.id.view_divider);
        moreSplendidView = itemView.findViewById(R.id.tv_more_splendid);
        replyLayout = itemView.findViewById(R.id.reply_layout);
    }

    public static CommentListViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new CommentListViewHolder(inflater.inflate(R.layout.comment_list_item, parent, false));
    }
}

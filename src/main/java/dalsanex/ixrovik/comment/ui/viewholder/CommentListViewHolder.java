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
    /** The "more splendid comments" link under the name some lists style it by. */
    public TextView tvCommentMore;
    /** The title of the newest comments (rows that have one). */
    public TextView tvNewCommentsTitle;
    public int starDrawable;
    public int emptyStarDrawable;

    public CommentListViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        dividerView = itemView.findViewById(R.id.view_divider);
        moreSplendidView = itemView.findViewById(R.id.tv_more_splendid);
        replyLayout = itemView.findViewById(R.id.reply_layout);
        tvCommentMore = itemView.findViewById(R.id.tv_more_splendid);
        tvNewCommentsTitle = itemView.findViewById(R.id.tv_new_comments_title);
    }

    /** The drawables of a filled and an empty star of the row's rating. */
    public void setStarDrawables(int star, int emptyStar) {
        starDrawable = star;
        emptyStarDrawable = emptyStar;
    }

    public static CommentListViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new CommentListViewHolder(inflater.inflate(R.layout.comment_list_item, parent, false));
    }
}

package dalsanex.ixrovik.comment.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.comment.R;

/** A comment row: avatar, name with its tags, like button and count, text, time and "more". */
public class CommentBaseViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivAvatar;
    public TextView tvName;
    public ImageView ivAnchorTag;
    public ImageView ivStateTag;
    public ImageView ivLike;
    public TextView tvLikeCount;
    public TextView tvContent;
    /** The content under the name some lists read it by. */
    public TextView tvCommentContent;
    /** The reply icon (rows that have one). */
    public ImageView ivComment;
    public TextView tvTime;
    public View moreView;

    public CommentBaseViewHolder(View itemView) {
        super(itemView);
        ivAvatar = itemView.findViewById(R.id.iv_avatar);
        tvName = itemView.findViewById(R.id.tv_name);
        ivAnchorTag = itemView.findViewById(R.id.iv_anchor_tag);
        ivStateTag = itemView.findViewById(R.id.iv_state_tag);
        ivLike = itemView.findViewById(R.id.iv_like);
        tvLikeCount = itemView.findViewById(R.id.tv_like_count);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvCommentContent = tvContent;
        ivComment = itemView.findViewById(R.id.iv_comment);
        tvTime = itemView.findViewById(R.id.tv_time);
        moreView = itemView.findViewById(R.id.iv_more);
    }

    public static CommentBaseViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new CommentBaseViewHolder(inflater.inflate(R.layout.comment_list_item_base, parent, false));
    }
}

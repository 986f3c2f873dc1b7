/*
 * Gives typed access to six views of layout_player_rescource_v6 under a LinearLayout root: two
 * text views with name and author ids and, for both collect and comment, an icon plus a count
 * text. inflate turns the layout into views and passes the root to bind. bind resolves the ids in
 * order and either builds the binding or throws on the first absent one.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.layout_player_rescource_v6.
 */
public final class LayoutPlayerRescourceV6Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvResName;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final TextView tvCommentCount;

  private LayoutPlayerRescourceV6Binding(@NonNull LinearLayout rootView, @NonNull TextView tvResName, @NonNull TextView tvAuthor, @NonNull ImageView ivCollect, @NonNull TextView tvCollectCount, @NonNull ImageView ivComment, @NonNull TextView tvCommentCount) {
    this.rootView = rootView;
    this.tvResName = tvResName;
    this.tvAuthor = tvAuthor;
    this.ivCollect = ivCollect;
    this.tvCollectCount = tvCollectCount;
    this.ivComment = ivComment;
    this.tvCommentCount = tvCommentCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerRescourceV6Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false here keeps the inflater from attaching, while a non-null parent still supplies the
    // root's layout params. Attaching happens through addView only when asked, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_player_rescource_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerRescourceV6Binding bind(@NonNull View rootView) {
    // Updated before each lookup so that, on failure, it carries the id that was not found.
    int id;
    missingId: {
      id = R.id.tv_res_name;
      TextView tvResName = ViewBindings.findChildViewById(rootView, id);
      if (tvResName == null) {
        break missingId;
      }
      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }
      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }
      id = R.id.tv_collect_count;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }
      id = R.id.iv_comment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }
      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }
      // Reached only when no lookup broke out; the cast assumes the layout root is a LinearLayout.
      return new LayoutPlayerRescourceV6Binding((LinearLayout) rootView, tvResName, tvAuthor, ivCollect, tvCollectCount, ivComment, tvCommentCount);
    }
    // Example: if iv_comment is absent, control leaves the block with id set to R.id.iv_comment
    // and the message ends with its full resource name. The later tv_comment_count is never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

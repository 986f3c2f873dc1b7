/*
 * Wraps an inflated function-row layout so callers reach its eleven child views through typed
 * final fields instead of repeated lookups. inflate builds the view tree from the layout resource
 * and passes it to bind. bind resolves each id in a fixed order and either returns a fully filled
 * binding or throws, naming the first id it could not find. Every field is set once in the
 * constructor and never changes afterwards.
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

/** The old player's function row (layout_mediaplayer_function): timer, skip, effect, comments with their count, more. */
public final class LayoutMediaplayerFunctionBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts whatever view it was given, so a root that is not a
   * LinearLayout fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, published as a public field; bind does no separate lookup for it.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final TextView tvClock;

  @NonNull
  public final ImageView ivLgtw;

  @NonNull
  public final TextView tvLgtw;

  @NonNull
  public final ImageView ivEffect;

  @NonNull
  public final TextView tvEffect;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvMore;

  /**
   * Private, so a binding can only come from bind, which has already checked that every argument
   * is non-null.
   */
  private LayoutMediaplayerFunctionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClock, @NonNull TextView tvClock, @NonNull ImageView ivLgtw, @NonNull TextView tvLgtw, @NonNull ImageView ivEffect, @NonNull TextView tvEffect, @NonNull ImageView ivComment, @NonNull TextView tvCommentCount, @NonNull TextView tvComment, @NonNull ImageView ivMore, @NonNull TextView tvMore) {
    this.rootView = rootView;
    this.layoutRoot = rootView;
    this.ivClock = ivClock;
    this.tvClock = tvClock;
    this.ivLgtw = ivLgtw;
    this.tvLgtw = tvLgtw;
    this.ivEffect = ivEffect;
    this.tvEffect = tvEffect;
    this.ivComment = ivComment;
    this.tvCommentCount = tvCommentCount;
    this.tvComment = tvComment;
    this.ivMore = ivMore;
    this.tvMore = tvMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaplayerFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to
    // parent without adding the view yet; the add, when asked for, happens just below.
    View root = inflater.inflate(R.layout.layout_mediaplayer_function, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent fails here with NullPointerException, even though
      // the parameter is marked nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaplayerFunctionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it on the first absent one; e.g.
    // iv_clock found but tv_clock missing exits with id equal to R.id.tv_clock.
    missingId: {
      id = R.id.iv_clock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) break missingId;
      id = R.id.tv_clock;
      TextView tvClock = ViewBindings.findChildViewById(rootView, id);
      if (tvClock == null) break missingId;
      id = R.id.iv_lgtw;
      ImageView ivLgtw = ViewBindings.findChildViewById(rootView, id);
      if (ivLgtw == null) break missingId;
      id = R.id.tv_lgtw;
      TextView tvLgtw = ViewBindings.findChildViewById(rootView, id);
      if (tvLgtw == null) break missingId;
      id = R.id.iv_effect;
      ImageView ivEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivEffect == null) break missingId;
      id = R.id.tv_effect;
      TextView tvEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvEffect == null) break missingId;
      id = R.id.iv_comment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) break missingId;
      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) break missingId;
      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) break missingId;
      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) break missingId;
      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) break missingId;
      return new LayoutMediaplayerFunctionBinding((LinearLayout) rootView, ivClock, tvClock, ivLgtw, tvLgtw, ivEffect, tvEffect, ivComment, tvCommentCount, tvComment, ivMore, tvMore);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message ends in
    // id/tv_clock rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the nine required children of layout_player_rescource to final fields under a
 * ConstraintLayout root: image views, text views including a TextViewMarquee, and two plain View
 * items. inflate builds the tree detached, optionally adds it to parent, then calls bind. bind
 * looks the children up one by one in a fixed order and builds the instance only when all are
 * present. A missing child ends the search and raises a NullPointerException naming that child's
 * resource.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.TextViewMarquee;

public final class LayoutPlayerRescourceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivResNameArrow;

  @NonNull
  public final TextViewMarquee tvChapterName;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final TextView tvCollectTitle;

  @NonNull
  public final TextView tvResName;

  @NonNull
  public final TextView tvSvipExclusive;

  /**
   * viewCollectBg and viewCollectParent are typed only as View, so any class under those ids is
   * accepted, and callers need a cast to reach subclass methods.
   */
  @NonNull
  public final View viewCollectBg;

  @NonNull
  public final View viewCollectParent;

  /**
   * Assigns in parameter order with no checks. The argument order in bind's return must match this
   * list, because four neighbouring parameters are all TextView and a swap would still compile.
   */
  public LayoutPlayerRescourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCollect, @NonNull ImageView ivResNameArrow,
      @NonNull TextViewMarquee tvChapterName, @NonNull TextView tvCollectCount,
      @NonNull TextView tvCollectTitle, @NonNull TextView tvResName,
      @NonNull TextView tvSvipExclusive, @NonNull View viewCollectBg,
      @NonNull View viewCollectParent) {
    this.rootView = rootView;
    this.ivCollect = ivCollect;
    this.ivResNameArrow = ivResNameArrow;
    this.tvChapterName = tvChapterName;
    this.tvCollectCount = tvCollectCount;
    this.tvCollectTitle = tvCollectTitle;
    this.tvResName = tvResName;
    this.tvSvipExclusive = tvSvipExclusive;
    this.viewCollectBg = viewCollectBg;
    this.viewCollectParent = viewCollectParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerRescourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater never attaches the root; attaching is left to
    // the explicit addView below.
    View root = inflater.inflate(R.layout.layout_player_rescource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerRescourceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Lookups run in this order, so the reported id is the earliest missing one. If iv_collect and
    // view_collect_bg are both absent, only iv_collect is named.
    missingId: {
      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_res_name_arrow;
      ImageView ivResNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivResNameArrow == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      TextViewMarquee tvChapterName = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterName == null) {
        break missingId;
      }

      id = R.id.tv_collect_count;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.tv_collect_title;
      TextView tvCollectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectTitle == null) {
        break missingId;
      }

      id = R.id.tv_res_name;
      TextView tvResName = ViewBindings.findChildViewById(rootView, id);
      if (tvResName == null) {
        break missingId;
      }

      id = R.id.tv_svip_exclusive;
      TextView tvSvipExclusive = ViewBindings.findChildViewById(rootView, id);
      if (tvSvipExclusive == null) {
        break missingId;
      }

      id = R.id.view_collect_bg;
      View viewCollectBg = ViewBindings.findChildViewById(rootView, id);
      if (viewCollectBg == null) {
        break missingId;
      }

      id = R.id.view_collect_parent;
      View viewCollectParent = ViewBindings.findChildViewById(rootView, id);
      if (viewCollectParent == null) {
        break missingId;
      }

      // The root cast happens after every lookup, so a missing child is reported before a wrong
      // root type would throw ClassCastException.
      return new LayoutPlayerRescourceBinding((ConstraintLayout) rootView, ivCollect, ivResNameArrow,
          tvChapterName, tvCollectCount, tvCollectTitle, tvResName, tvSvipExclusive, viewCollectBg,
          viewCollectParent);
    }
    // id holds the last value assigned above, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

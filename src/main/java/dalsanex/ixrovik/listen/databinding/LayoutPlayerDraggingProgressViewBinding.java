/*
 * Gives typed access to the three children of the dragging-progress view and to its FrameLayout
 * root. inflate creates the tree and binds it. bind looks the children up in order and throws a
 * NullPointerException naming the first one that is missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.layout_player_dragging_progress_view: the time shown while the progress bar is
 * dragged, its icon and its background.
 */
public final class LayoutPlayerDraggingProgressViewBinding implements ViewBinding {
  /**
   * Backs getRoot; filled by casting bind's argument to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDraggingProgress;

  @NonNull
  public final TextView tvDraggingProgress;

  /**
   * An ImageView despite its view-prefixed name; the layout element with this id must be an
   * ImageView or a subclass.
   */
  @NonNull
  public final ImageView viewProgressBg;

  private LayoutPlayerDraggingProgressViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivDraggingProgress, @NonNull TextView tvDraggingProgress,
      @NonNull ImageView viewProgressBg) {
    this.rootView = rootView;
    this.ivDraggingProgress = ivDraggingProgress;
    this.tvDraggingProgress = tvDraggingProgress;
    this.viewProgressBg = viewProgressBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerDraggingProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params; attaching is done below when asked for, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_player_dragging_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerDraggingProgressViewBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup in progress, so if the icon is found but tv_dragging_progress is not,
    // the break leaves id on that text view's id.
    missingId: {
      id = R.id.iv_dragging_progress;
      ImageView ivDraggingProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivDraggingProgress == null) {
        break missingId;
      }
      id = R.id.tv_dragging_progress;
      TextView tvDraggingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDraggingProgress == null) {
        break missingId;
      }
      id = R.id.view_progress_bg;
      ImageView viewProgressBg = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBg == null) {
        break missingId;
      }
      // Reached after all three lookups succeed; the root must be a FrameLayout.
      return new LayoutPlayerDraggingProgressViewBinding((FrameLayout) rootView, ivDraggingProgress,
          tvDraggingProgress, viewProgressBg);
    }
    // Resolves the missing int id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

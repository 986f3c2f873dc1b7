/*
 * Gives typed access to the views of the video-generating screen layout: the root plus seven
 * children. inflate builds the view tree and passes its root to bind. bind looks up each child by
 * id, in alphabetical order of id, and only then constructs the binding, so no partly filled
 * instance is ever returned. Code that inflated the layout some other way can call bind directly.
 * All fields are final and set once, so an instance stays tied to one view tree for its whole
 * life.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.videoshare.widget.RectProgressView;
import dalsanex.ixrovik.pro.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentVideoGeneratingBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to the layout's root type; getRoot returns it
   * unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flPreview;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final RectProgressView rectProgress;

  @NonNull
  public final TextView tvGeneratingHint;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final View viewProgressBarBg;

  /**
   * Only stores the references and makes no lookups or checks, so a caller that skips bind must
   * supply the matching views itself.
   */
  public FragmentVideoGeneratingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flPreview, @NonNull ImageView ivClose,
      @NonNull ShapeableImageView ivCover, @NonNull RectProgressView rectProgress,
      @NonNull TextView tvGeneratingHint, @NonNull TextView tvProgress,
      @NonNull View viewProgressBarBg) {
    this.rootView = rootView;
    this.flPreview = flPreview;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.rectProgress = rectProgress;
    this.tvGeneratingHint = tvGeneratingHint;
    this.tvProgress = tvProgress;
    this.viewProgressBarBg = viewProgressBarBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoGeneratingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater still builds layout params from
    // it. With true, inflate would return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_video_generating, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoGeneratingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // A failed lookup breaks out of this labeled block and leaves id set to the id that was not
    // found. For example, if iv_cover is absent, fl_preview and iv_close are found first, id ends
    // as R.id.iv_cover, and the message ends with a name of the form package:id/iv_cover.
    missingId: {
      id = R.id.fl_preview;
      // findChildViewById searches inside rootView's children rather than rootView itself, and
      // returns null when nothing matches.
      FrameLayout flPreview = ViewBindings.findChildViewById(rootView, id);
      if (flPreview == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rect_progress;
      RectProgressView rectProgress = ViewBindings.findChildViewById(rootView, id);
      if (rectProgress == null) {
        break missingId;
      }

      id = R.id.tv_generating_hint;
      TextView tvGeneratingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGeneratingHint == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.view_progress_bar_bg;
      View viewProgressBarBg = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBarBg == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view error if the layout's root is not a
      // ConstraintLayout.
      return new FragmentVideoGeneratingBinding((ConstraintLayout) rootView, flPreview, ivClose,
          ivCover, rectProgress, tvGeneratingHint, tvProgress, viewProgressBarBg);
    }
    // Reached only through a break, so id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

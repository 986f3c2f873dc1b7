/*
 * Binds the listen-mode layout, exposing a cover image, a play image and a PAGView under a
 * ConstraintLayout root. inflate creates the layout detached, adds it to parent if asked, then
 * hands it to bind, which finds each of the three views or throws naming the first missing id.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.GlideImageView;

import org.libpag.PAGView;

public final class ViewListenModeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  /**
   * Because of this field type, the v_bg element in the layout must be a PAGView or a subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final PAGView vBg;

  public ViewListenModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView ivCover, @NonNull ImageView ivPlay, @NonNull PAGView vBg) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListenModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that parent only supplies layout parameters; the
    // addView below attaches it when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_listen_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListenModeBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is iv_cover, iv_play, v_bg; if several are missing, the message names the
    // earliest in that order.
    missingId: {
      id = R.id.iv_cover;
      GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.v_bg;
      PAGView vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws.
      return new ViewListenModeBinding((ConstraintLayout) rootView, ivCover, ivPlay, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

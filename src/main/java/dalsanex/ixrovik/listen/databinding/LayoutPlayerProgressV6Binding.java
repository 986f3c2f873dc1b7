/*
 * Holds typed references to the eight child views of layout_player_progress_v6, whose root is a
 * LinearLayout. inflate builds the view tree from the layout resource and hands it to bind. bind
 * looks up each child by id in a fixed order. It either returns a binding holding all of them or
 * throws, naming the first id it could not find. Once built, a binding does not change: every
 * field is final and none is null.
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
import dalsanex.ixrovik.widget.CustomPlayerSeekBar;

/**
 * Binding for R.layout.layout_player_progress_v6: the player page's progress row (its bar, the bar shown while dragging, the
 * times and the 15 s jumps).
 */
public final class LayoutPlayerProgressV6Binding implements ViewBinding {
  /**
   * The view handed to bind; getRoot returns it so callers can attach the whole row or keep it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomPlayerSeekBar cpsSeekbar;

  @NonNull
  public final CustomPlayerSeekBar cpsSeekbarTouch;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivRewind;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvForward;

  @NonNull
  public final TextView tvRewind;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * lookup has succeeded.
   */
  private LayoutPlayerProgressV6Binding(@NonNull LinearLayout rootView, @NonNull CustomPlayerSeekBar cpsSeekbar, @NonNull CustomPlayerSeekBar cpsSeekbarTouch, @NonNull ImageView ivForward, @NonNull ImageView ivRewind, @NonNull TextView tvCurrentTime, @NonNull TextView tvForward, @NonNull TextView tvRewind, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.cpsSeekbar = cpsSeekbar;
    this.cpsSeekbarTouch = cpsSeekbarTouch;
    this.ivForward = ivForward;
    this.ivRewind = ivRewind;
    this.tvCurrentTime = tvCurrentTime;
    this.tvForward = tvForward;
    this.tvRewind = tvRewind;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerProgressV6Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without adding it; the explicit addView below does the attaching. With
    // attachToParent true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_player_progress_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerProgressV6Binding bind(@NonNull View rootView) {
    // id always holds the id of the most recent lookup, so when a lookup fails and control breaks
    // out of the block, the error below names exactly that view.
    int id;
    // Each lookup uses ViewBindings.findChildViewById, which searches the root's descendants
    // rather than the root itself. The first null result jumps past the return to the throw.
    missingId: {
      id = R.id.cps_seekbar;
      CustomPlayerSeekBar cpsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (cpsSeekbar == null) {
        break missingId;
      }
      id = R.id.cps_seekbar_touch;
      CustomPlayerSeekBar cpsSeekbarTouch = ViewBindings.findChildViewById(rootView, id);
      if (cpsSeekbarTouch == null) {
        break missingId;
      }
      id = R.id.iv_forward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }
      id = R.id.iv_rewind;
      ImageView ivRewind = ViewBindings.findChildViewById(rootView, id);
      if (ivRewind == null) {
        break missingId;
      }
      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }
      id = R.id.tv_forward;
      TextView tvForward = ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
        break missingId;
      }
      id = R.id.tv_rewind;
      TextView tvRewind = ViewBindings.findChildViewById(rootView, id);
      if (tvRewind == null) {
        break missingId;
      }
      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }
      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new LayoutPlayerProgressV6Binding((LinearLayout) rootView, cpsSeekbar, cpsSeekbarTouch, ivForward, ivRewind, tvCurrentTime, tvForward, tvRewind, tvTotalTime);
    }
    // getResourceName gives the id in its full package:type/entry form. For example, a failure on
    // tv_total_time reports that entry, which points straight at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

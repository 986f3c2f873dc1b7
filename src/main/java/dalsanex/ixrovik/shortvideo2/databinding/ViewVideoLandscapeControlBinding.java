/*
 * Binds the landscape player control layout: two CustomPlayerSeekBar views, a play/pause image,
 * three text views, a FrameLayout, a plain View and a ConstraintLayout Group, all under a
 * ConstraintLayout root. inflate creates the tree detached, attaches it to parent on request, and
 * passes it to bind. bind looks up all nine ids in order and either builds the binding or throws
 * naming the first one missing. All fields are final, so a binding keeps pointing at the views
 * found when it was created.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.CustomPlayerSeekBar;

public final class ViewVideoLandscapeControlBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomPlayerSeekBar cpsSeekbar;

  @NonNull
  public final CustomPlayerSeekBar cpsSeekbarTouch;

  @NonNull
  public final FrameLayout flLoadingProgressTrack;

  /**
   * A Group draws nothing itself; it applies visibility and elevation changes to the views it
   * references in the layout, so toggling it affects several views at once.
   */
  @NonNull
  public final Group groupHorizontalOrientation;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvPlayPos;

  @NonNull
  public final TextView tvSplit;

  /**
   * Typed as plain View, so only View methods are available without a cast, and bind accepts any
   * view class for v_loading_progress_runner.
   */
  @NonNull
  public final View vLoadingProgressRunner;

  /**
   * cpsSeekbar and cpsSeekbarTouch share a type, as do the three TextViews, so swapping positional
   * arguments here or in bind would compile and quietly assign views to the wrong fields.
   */
  public ViewVideoLandscapeControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomPlayerSeekBar cpsSeekbar, @NonNull CustomPlayerSeekBar cpsSeekbarTouch,
      @NonNull FrameLayout flLoadingProgressTrack, @NonNull Group groupHorizontalOrientation,
      @NonNull ImageView ivPlayOrPause, @NonNull TextView tvDuration, @NonNull TextView tvPlayPos,
      @NonNull TextView tvSplit, @NonNull View vLoadingProgressRunner) {
    this.rootView = rootView;
    this.cpsSeekbar = cpsSeekbar;
    this.cpsSeekbarTouch = cpsSeekbarTouch;
    this.flLoadingProgressTrack = flLoadingProgressTrack;
    this.groupHorizontalOrientation = groupHorizontalOrientation;
    this.ivPlayOrPause = ivPlayOrPause;
    this.tvDuration = tvDuration;
    this.tvPlayPos = tvPlayPos;
    this.tvSplit = tvSplit;
    this.vLoadingProgressRunner = vLoadingProgressRunner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoLandscapeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent can supply layout parameters; addView attaches it only when
    // attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.view_video_landscape_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoLandscapeControlBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go from cps_seekbar to v_loading_progress_runner; with both tv_split and
    // cps_seekbar_touch absent, the message names cps_seekbar_touch because it is checked first.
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

      id = R.id.fl_loading_progress_track;
      FrameLayout flLoadingProgressTrack = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingProgressTrack == null) {
        break missingId;
      }

      id = R.id.group_horizontal_orientation;
      // findChildViewById returns a generic type, so a view of the wrong class under this id shows
      // up here as ClassCastException, not as null.
      Group groupHorizontalOrientation = ViewBindings.findChildViewById(rootView, id);
      if (groupHorizontalOrientation == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_play_pos;
      TextView tvPlayPos = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayPos == null) {
        break missingId;
      }

      id = R.id.tv_split;
      TextView tvSplit = ViewBindings.findChildViewById(rootView, id);
      if (tvSplit == null) {
        break missingId;
      }

      id = R.id.v_loading_progress_runner;
      View vLoadingProgressRunner = ViewBindings.findChildViewById(rootView, id);
      if (vLoadingProgressRunner == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; any other root type throws ClassCastException
      // after all nine children were found.
      return new ViewVideoLandscapeControlBinding((ConstraintLayout) rootView, cpsSeekbar,
          cpsSeekbarTouch, flLoadingProgressTrack, groupHorizontalOrientation, ivPlayOrPause,
          tvDuration, tvPlayPos, tvSplit, vLoadingProgressRunner);
    }
    // Resolves the failing id to its resource name for the message; id holds whichever lookup
    // broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

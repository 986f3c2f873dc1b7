/*
 * Binds the video item layout, giving typed references to its player, control, landscape control,
 * listen-mode, error and loading views under a ConstraintLayout root. Two of the six children, the
 * error and loading sections, are stored as their own bindings, ViewErrorBinding and
 * ViewLoadingBinding, so their inner views are checked during the same bind call. inflate creates
 * the tree and delegates to bind, which throws on the first required view it cannot find.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.shortvideo2.view.VideoControlView;
import dalsanex.ixrovik.shortvideo2.view.VideoLandscapeControlView;
import dalsanex.ixrovik.shortvideo2.view.VideoListenModeView;
import dalsanex.ixrovik.shortvideo2.view.VideoPlayerView;

public final class VhVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A nested binding, not a view; the error section's view itself is reached through
   * viewError.getRoot().
   */
  @NonNull
  public final ViewErrorBinding viewError;

  @NonNull
  public final VideoListenModeView viewListenMode;

  /**
   * Also a nested binding, whose getRoot returns the FrameLayout found under view_loading.
   */
  @NonNull
  public final ViewLoadingBinding viewLoading;

  @NonNull
  public final VideoPlayerView viewPlayerArea;

  @NonNull
  public final VideoControlView viewTouchArea;

  @NonNull
  public final VideoLandscapeControlView viewTouchAreaLandscape;

  public VhVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ViewErrorBinding viewError,
      @NonNull VideoListenModeView viewListenMode, @NonNull ViewLoadingBinding viewLoading,
      @NonNull VideoPlayerView viewPlayerArea, @NonNull VideoControlView viewTouchArea,
      @NonNull VideoLandscapeControlView viewTouchAreaLandscape) {
    this.rootView = rootView;
    this.viewError = viewError;
    this.viewListenMode = viewListenMode;
    this.viewLoading = viewLoading;
    this.viewPlayerArea = viewPlayerArea;
    this.viewTouchArea = viewTouchArea;
    this.viewTouchAreaLandscape = viewTouchAreaLandscape;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VhVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the explicit addView decides attachment; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.vh_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VhVideoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and a nested bind can throw its own NullPointerException for an inner
    // id before the later ids in this method are checked.
    missingId: {
      id = R.id.view_error;
      View viewError = ViewBindings.findChildViewById(rootView, id);
      if (viewError == null) {
        break missingId;
      }
      // The error section is bound right after it is found, so a missing view_listen_mode is
      // reported only if the error section's inner views are all present.
      ViewErrorBinding binding_viewError = ViewErrorBinding.bind(viewError);

      id = R.id.view_listen_mode;
      VideoListenModeView viewListenMode = ViewBindings.findChildViewById(rootView, id);
      if (viewListenMode == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // ViewLoadingBinding.bind casts this view to FrameLayout, so view_loading must be a
      // FrameLayout or binding fails with ClassCastException.
      ViewLoadingBinding binding_viewLoading = ViewLoadingBinding.bind(viewLoading);

      id = R.id.view_player_area;
      VideoPlayerView viewPlayerArea = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayerArea == null) {
        break missingId;
      }

      id = R.id.view_touch_area;
      VideoControlView viewTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTouchArea == null) {
        break missingId;
      }

      id = R.id.view_touch_area_landscape;
      VideoLandscapeControlView viewTouchAreaLandscape = ViewBindings.findChildViewById(rootView, id);
      if (viewTouchAreaLandscape == null) {
        break missingId;
      }

      return new VhVideoBinding((ConstraintLayout) rootView, binding_viewError, viewListenMode,
          binding_viewLoading, viewPlayerArea, viewTouchArea, viewTouchAreaLandscape);
    }
    // id still holds the last lookup tried here, which is the missing one; failures inside nested
    // binds never reach this line because they throw on their own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the video preview and share layout: a root ConstraintLayout
 * and sixteen descendants. These cover a preview surface, playback controls, a title bar and a
 * share panel with a platform list. inflate builds the tree and passes its root to bind. bind
 * resolves every child by id, alphabetically by id, before calling the constructor. Either all
 * sixteen references are set, or bind throws and no binding exists. The fields are final, so the
 * binding never switches to another view tree after it is built.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class FragmentVideoPreviewBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns this same reference.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Declared as a CardView. If the view with this id is some other type, the assignment in bind
   * throws ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public final CardView flPreview;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivTargetPlatformIcon;

  @NonNull
  public final LinearLayout layoutPlayControl;

  @NonNull
  public final LinearLayout layoutSharePanel;

  @NonNull
  public final LinearLayout layoutTargetShareBtn;

  /**
   * A nested ConstraintLayout found by id among the descendants, a different object from rootView.
   */
  @NonNull
  public final ConstraintLayout layoutTitleBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvSharePlatforms;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final TextView tvTargetShare;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the views in the same order as the fields and only stores them, without checking that
   * they belong to one tree.
   */
  public FragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView flPreview, @NonNull ImageView ivBack, @NonNull ImageView ivClose,
      @NonNull ImageView ivCover, @NonNull ImageView ivPlayPause,
      @NonNull ImageView ivTargetPlatformIcon, @NonNull LinearLayout layoutPlayControl,
      @NonNull LinearLayout layoutSharePanel, @NonNull LinearLayout layoutTargetShareBtn,
      @NonNull ConstraintLayout layoutTitleBar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvSharePlatforms, @NonNull SurfaceView surfaceView,
      @NonNull TextView tvShareTitle, @NonNull TextView tvTargetShare, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flPreview = flPreview;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.ivPlayPause = ivPlayPause;
    this.ivTargetPlatformIcon = ivTargetPlatformIcon;
    this.layoutPlayControl = layoutPlayControl;
    this.layoutSharePanel = layoutSharePanel;
    this.layoutTargetShareBtn = layoutTargetShareBtn;
    this.layoutTitleBar = layoutTitleBar;
    this.progressBar = progressBar;
    this.rvSharePlatforms = rvSharePlatforms;
    this.surfaceView = surfaceView;
    this.tvShareTitle = tvShareTitle;
    this.tvTargetShare = tvTargetShare;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root while still using parent
    // to build its layout params; attaching, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each break jumps past this block with id holding the id that was not found. If both
    // rv_share_platforms and tv_title are absent, the search stops at rv_share_platforms. It is
    // earlier in the order, so only that id is reported and tv_title is never checked.
    missingId: {
      id = R.id.fl_preview;
      // findChildViewById searches inside rootView's children and returns null on no match; the
      // root view itself is never returned here.
      CardView flPreview = ViewBindings.findChildViewById(rootView, id);
      if (flPreview == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_target_platform_icon;
      ImageView ivTargetPlatformIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTargetPlatformIcon == null) {
        break missingId;
      }

      id = R.id.layout_play_control;
      LinearLayout layoutPlayControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayControl == null) {
        break missingId;
      }

      id = R.id.layout_share_panel;
      LinearLayout layoutSharePanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutSharePanel == null) {
        break missingId;
      }

      id = R.id.layout_target_share_btn;
      LinearLayout layoutTargetShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutTargetShareBtn == null) {
        break missingId;
      }

      id = R.id.layout_title_bar;
      ConstraintLayout layoutTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_share_platforms;
      RecyclerView rvSharePlatforms = ViewBindings.findChildViewById(rootView, id);
      if (rvSharePlatforms == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tv_target_share;
      TextView tvTargetShare = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException if the inflated root has a
      // different type, after every child lookup has already succeeded.
      return new FragmentVideoPreviewBinding((ConstraintLayout) rootView, flPreview, ivBack,
          ivClose, ivCover, ivPlayPause, ivTargetPlatformIcon, layoutPlayControl, layoutSharePanel,
          layoutTargetShareBtn, layoutTitleBar, progressBar, rvSharePlatforms, surfaceView,
          tvShareTitle, tvTargetShare, tvTitle);
    }
    // id still holds the id of the failed lookup; getResourceName turns it into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

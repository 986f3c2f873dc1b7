/*
 * Binds the main video screen layout, R.layout.frg_video, into one holder of typed references.
 * Either inflate overload builds the tree and passes its root to bind. The one-argument form
 * inflates with no parent, so the root's layout attributes are not turned into layout params. bind
 * resolves twelve child ids in declaration order and stops at the first absent one with a
 * NullPointerException naming its resource. Otherwise it also binds the included VIP toast layout
 * through ViewVipToastBinding before building the result.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView;
import dalsanex.ixrovik.shortvideo2.R;

public final class FrgVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final FrameLayout flGuideCenter;

  @NonNull
  public final FrameLayout flPlayer;

  @NonNull
  public final ConstraintLayout flTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFingerGuide;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivSlideTrack;

  @NonNull
  public final NoScrollRecyclerView rvPlaylist;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vLongPressInterceptor;

  /**
   * This field is a nested binding for the included layout, not a plain view. Its own root is the
   * view found under R.id.view_vip_toast.
   */
  @NonNull
  public final ViewVipToastBinding viewVipToast;

  public FrgVideoBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout flBottom,
      @NonNull FrameLayout flGuideCenter, @NonNull FrameLayout flPlayer,
      @NonNull ConstraintLayout flTitle, @NonNull ImageView ivBack,
      @NonNull ImageView ivFingerGuide, @NonNull ImageView ivShare, @NonNull ImageView ivSlideTrack,
      @NonNull NoScrollRecyclerView rvPlaylist, @NonNull TextView tvName,
      @NonNull View vLongPressInterceptor, @NonNull ViewVipToastBinding viewVipToast) {
    this.root = root;
    this.flBottom = flBottom;
    this.flGuideCenter = flGuideCenter;
    this.flPlayer = flPlayer;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.ivFingerGuide = ivFingerGuide;
    this.ivShare = ivShare;
    this.ivSlideTrack = ivSlideTrack;
    this.rvPlaylist = rvPlaylist;
    this.tvName = tvName;
    this.vLongPressInterceptor = vLongPressInterceptor;
    this.viewVipToast = viewVipToast;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrgVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, so nothing is attached and the
    // caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching still gives the root layout params from parent. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.frg_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgVideoBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // In this labelled block, each break jumps straight to the error path below, and id still
    // holds the lookup that failed. Only a complete run reaches the return inside the block.
    missingId: {
      id = R.id.fl_bottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.fl_guide_center;
      FrameLayout flGuideCenter = ViewBindings.findChildViewById(rootView, id);
      if (flGuideCenter == null) {
        break missingId;
      }

      id = R.id.fl_player;
      FrameLayout flPlayer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayer == null) {
        break missingId;
      }

      id = R.id.fl_title;
      // This id must resolve to a ConstraintLayout to match the flTitle field type; otherwise the
      // assignment throws ClassCastException.
      ConstraintLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_finger_guide;
      ImageView ivFingerGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerGuide == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_slide_track;
      ImageView ivSlideTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivSlideTrack == null) {
        break missingId;
      }

      id = R.id.rv_playlist;
      NoScrollRecyclerView rvPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaylist == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_long_press_interceptor;
      // This view is fetched as a plain View, so a widget of any type with this id satisfies the
      // lookup.
      View vLongPressInterceptor = ViewBindings.findChildViewById(rootView, id);
      if (vLongPressInterceptor == null) {
        break missingId;
      }

      id = R.id.view_vip_toast;
      View viewVipToast = ViewBindings.findChildViewById(rootView, id);
      if (viewVipToast == null) {
        break missingId;
      }
      // Binding of the included layout is delegated to ViewVipToastBinding.bind, so any checks on
      // its children happen there rather than in this method's missingId path.
      ViewVipToastBinding binding_viewVipToast = ViewVipToastBinding.bind(viewVipToast);

      return new FrgVideoBinding((ConstraintLayout) rootView, flBottom, flGuideCenter, flPlayer,
          flTitle, ivBack, ivFingerGuide, ivShare, ivSlideTrack, rvPlaylist, tvName,
          vLongPressInterceptor, binding_viewVipToast);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

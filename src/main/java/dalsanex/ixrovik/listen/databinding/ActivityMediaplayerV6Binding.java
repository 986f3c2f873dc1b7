/*
 * Binds the views of the activity_mediaplayer_v6 layout to typed final fields so callers reach
 * them without their own lookups. Both inflate methods end in bind, and bind can also be handed a
 * root that was inflated elsewhere. bind resolves each required child by id in a fixed order. It
 * then either builds the binding from those children plus the root, or throws naming the first id
 * it could not find. Once built, every field refers to a view inside the tree returned by getRoot.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.discover.ui.widget.ListenViewPager;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.CollectTipsView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaAIBacVideoView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaMaskBacView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaPlayerTopAdViewV6;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.player.SwipeBackLayout;

import com.airbnb.lottie.LottieAnimationView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityMediaplayerV6Binding implements ViewBinding {
  /**
   * Top of the inflated tree; getRoot returns it, and bind only accepts a root that can be cast to
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MediaAIBacVideoView aiBacV;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ImageView ivAiChange;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LottieAnimationView lvShare;

  @NonNull
  public final MediaMaskBacView playerMaskBg;

  /**
   * Same object as rootView, obtained in bind by casting the root rather than by an id lookup, so
   * it needs no id of its own.
   */
  @NonNull
  public final FrameLayout rootFl;

  @NonNull
  public final SwipeBackLayout swipeBack;

  @NonNull
  public final MediaPlayerTopAdViewV6 vTopIconAd;

  @NonNull
  public final CollectTipsView viewCollectTips;

  @NonNull
  public final View viewLeft;

  @NonNull
  public final View viewRight;

  @NonNull
  public final ListenViewPager viewpager;

  /**
   * Stores the given views unchecked; only bind guarantees each argument is non-null and comes
   * from one inflated tree, so direct callers must keep that themselves.
   */
  public ActivityMediaplayerV6Binding(@NonNull FrameLayout rootView,
      @NonNull MediaAIBacVideoView aiBacV, @NonNull ConstraintLayout clContainer,
      @NonNull MagicIndicator indicator, @NonNull ImageView ivAiChange, @NonNull ImageView ivBack,
      @NonNull ImageView ivShare, @NonNull LottieAnimationView lvShare,
      @NonNull MediaMaskBacView playerMaskBg, @NonNull FrameLayout rootFl,
      @NonNull SwipeBackLayout swipeBack, @NonNull MediaPlayerTopAdViewV6 vTopIconAd,
      @NonNull CollectTipsView viewCollectTips, @NonNull View viewLeft, @NonNull View viewRight,
      @NonNull ListenViewPager viewpager) {
    this.rootView = rootView;
    this.aiBacV = aiBacV;
    this.clContainer = clContainer;
    this.indicator = indicator;
    this.ivAiChange = ivAiChange;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.lvShare = lvShare;
    this.playerMaskBg = playerMaskBg;
    this.rootFl = rootFl;
    this.swipeBack = swipeBack;
    this.vTopIconAd = vTopIconAd;
    this.viewCollectTips = viewCollectTips;
    this.viewLeft = viewLeft;
    this.viewRight = viewRight;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is attached
   * nowhere; the caller decides where the root goes.
   */
  @NonNull
  public static ActivityMediaplayerV6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaplayerV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root's layout attributes be resolved against that
    // parent, while attaching stays under this method's control below; attachToParent true
    // therefore needs a non-null parent, or addView is called on null.
    View root = inflater.inflate(R.layout.activity_mediaplayer_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaplayerV6Binding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing one is reported by its resource name.
    int id;
    // Labelled block: every lookup writes its id into id first, so a break leaves the failing id
    // in place for the message after the block; the return inside runs only when no lookup failed.
    missingId: {
      id = R.id.ai_bac_v;
      MediaAIBacVideoView aiBacV = ViewBindings.findChildViewById(rootView, id);
      if (aiBacV == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_ai_change;
      ImageView ivAiChange = ViewBindings.findChildViewById(rootView, id);
      if (ivAiChange == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.lv_share;
      LottieAnimationView lvShare = ViewBindings.findChildViewById(rootView, id);
      if (lvShare == null) {
        break missingId;
      }

      id = R.id.player_mask_bg;
      MediaMaskBacView playerMaskBg = ViewBindings.findChildViewById(rootView, id);
      if (playerMaskBg == null) {
        break missingId;
      }

      // The root itself is cast, not searched for; a root that is not a FrameLayout fails here
      // with ClassCastException after the earlier lookups passed, instead of the missing-view
      // error.
      FrameLayout rootFl = (FrameLayout) rootView;

      id = R.id.swipe_back;
      SwipeBackLayout swipeBack = ViewBindings.findChildViewById(rootView, id);
      if (swipeBack == null) {
        break missingId;
      }

      id = R.id.v_top_icon_ad;
      MediaPlayerTopAdViewV6 vTopIconAd = ViewBindings.findChildViewById(rootView, id);
      if (vTopIconAd == null) {
        break missingId;
      }

      id = R.id.view_collect_tips;
      CollectTipsView viewCollectTips = ViewBindings.findChildViewById(rootView, id);
      if (viewCollectTips == null) {
        break missingId;
      }

      id = R.id.view_left;
      View viewLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewLeft == null) {
        break missingId;
      }

      id = R.id.view_right;
      View viewRight = ViewBindings.findChildViewById(rootView, id);
      if (viewRight == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ListenViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ActivityMediaplayerV6Binding((FrameLayout) rootView, aiBacV, clContainer, indicator,
          ivAiChange, ivBack, ivShare, lvShare, playerMaskBg, rootFl, swipeBack, vTopIconAd,
          viewCollectTips, viewLeft, viewRight, viewpager);
    }
    // Example: if every view up to player_mask_bg is found but swipe_back is not, id still holds
    // R.id.swipe_back and the message ends with its full resource name in the
    // package:id/swipe_back form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

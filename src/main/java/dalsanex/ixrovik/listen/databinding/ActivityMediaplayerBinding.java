/*
 * Gives typed access to the required views of a media player screen. Its SafeFrameLayout root
 * holds a swipe-back layout, a view pager with its indicator, several background and skin layers,
 * share and back icons, and overlay views. Both inflate overloads end in bind, and bind may also
 * take a root inflated elsewhere. Lookups run in a fixed order and stop at the first absent id,
 * which is turned into its resource name and thrown as a NullPointerException. rootView and
 * rootContainer refer to the same object, since rootContainer is the root itself.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaPlayerTopAdView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerSkinMediaView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerTopOilingPushView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SafeFrameLayout;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SvipAnimateView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.player.SwipeBackLayout;

import com.airbnb.lottie.LottieAnimationView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityMediaplayerBinding implements ViewBinding {
  /**
   * Root returned by getRoot, typed as SafeFrameLayout; the same instance as rootContainer.
   */
  @NonNull
  public final SafeFrameLayout rootView;

  @NonNull
  public final MediaAIBacVideoView aiBacVideo;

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
   * playerSkinBg and playerSkinCover share the PlayerSkinMediaView type and differ only by id.
   * Swapping player_skin_bg and player_skin_cover in bind would bind each field to the other's
   * view without any error.
   */
  @NonNull
  public final PlayerSkinMediaView playerSkinBg;

  @NonNull
  public final PlayerSkinMediaView playerSkinCover;

  /**
   * Not looked up: bind assigns it from the cast root.
   */
  @NonNull
  public final SafeFrameLayout rootContainer;

  @NonNull
  public final SwipeBackLayout swipeBack;

  @NonNull
  public final PlayerTopOilingPushView topOilingPush;

  @NonNull
  public final MediaPlayerTopAdView vTopIconAd;

  @NonNull
  public final CollectTipsView viewCollectTips;

  @NonNull
  public final SvipAnimateView viewSvipAnimate;

  @NonNull
  public final ListenViewPager viewpager;

  /**
   * Assigns the eighteen references with no checks; bind is the route that guarantees each one was
   * found.
   */
  public ActivityMediaplayerBinding(@NonNull SafeFrameLayout rootView,
      @NonNull MediaAIBacVideoView aiBacVideo, @NonNull ConstraintLayout clContainer,
      @NonNull MagicIndicator indicator, @NonNull ImageView ivAiChange, @NonNull ImageView ivBack,
      @NonNull ImageView ivShare, @NonNull LottieAnimationView lvShare,
      @NonNull MediaMaskBacView playerMaskBg, @NonNull PlayerSkinMediaView playerSkinBg,
      @NonNull PlayerSkinMediaView playerSkinCover, @NonNull SafeFrameLayout rootContainer,
      @NonNull SwipeBackLayout swipeBack, @NonNull PlayerTopOilingPushView topOilingPush,
      @NonNull MediaPlayerTopAdView vTopIconAd, @NonNull CollectTipsView viewCollectTips,
      @NonNull SvipAnimateView viewSvipAnimate, @NonNull ListenViewPager viewpager) {
    this.rootView = rootView;
    this.aiBacVideo = aiBacVideo;
    this.clContainer = clContainer;
    this.indicator = indicator;
    this.ivAiChange = ivAiChange;
    this.ivBack = ivBack;
    this.ivShare = ivShare;
    this.lvShare = lvShare;
    this.playerMaskBg = playerMaskBg;
    this.playerSkinBg = playerSkinBg;
    this.playerSkinCover = playerSkinCover;
    this.rootContainer = rootContainer;
    this.swipeBack = swipeBack;
    this.topOilingPush = topOilingPush;
    this.vTopIconAd = vTopIconAd;
    this.viewCollectTips = viewCollectTips;
    this.viewSvipAnimate = viewSvipAnimate;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public SafeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the screen with no parent container, so the root is detached and has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies layout params, and attaching
    // happens below when asked. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_mediaplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaplayerBinding bind(@NonNull View rootView) {
    int id;
    // id is written just before each lookup, so after a break the code below reads the id of the
    // missing view. The first absent view in this order wins.
    missingId: {
      // The field is aiBacVideo but the id is ai_bac_v, so searching layouts for the field name
      // will not find it.
      id = R.id.ai_bac_v;
      // findChildViewById searches the root's descendants and returns null when there is no match.
      // Its generic result is cast to MediaAIBacVideoView, so a different view class under this id
      // throws ClassCastException.
      MediaAIBacVideoView aiBacVideo = ViewBindings.findChildViewById(rootView, id);
      if (aiBacVideo == null) {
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

      id = R.id.player_skin_bg;
      PlayerSkinMediaView playerSkinBg = ViewBindings.findChildViewById(rootView, id);
      if (playerSkinBg == null) {
        break missingId;
      }

      id = R.id.player_skin_cover;
      PlayerSkinMediaView playerSkinCover = ViewBindings.findChildViewById(rootView, id);
      if (playerSkinCover == null) {
        break missingId;
      }

      // Taken from the root and not searched for, because the child search skips the root's own
      // id. It updates no id, so it can never be the reported missing view. A root of another type
      // throws ClassCastException.
      SafeFrameLayout rootContainer = (SafeFrameLayout) rootView;

      id = R.id.swipe_back;
      SwipeBackLayout swipeBack = ViewBindings.findChildViewById(rootView, id);
      if (swipeBack == null) {
        break missingId;
      }

      id = R.id.top_oiling_push;
      PlayerTopOilingPushView topOilingPush = ViewBindings.findChildViewById(rootView, id);
      if (topOilingPush == null) {
        break missingId;
      }

      id = R.id.v_top_icon_ad;
      MediaPlayerTopAdView vTopIconAd = ViewBindings.findChildViewById(rootView, id);
      if (vTopIconAd == null) {
        break missingId;
      }

      id = R.id.view_collect_tips;
      CollectTipsView viewCollectTips = ViewBindings.findChildViewById(rootView, id);
      if (viewCollectTips == null) {
        break missingId;
      }

      id = R.id.view_svip_animate;
      SvipAnimateView viewSvipAnimate = ViewBindings.findChildViewById(rootView, id);
      if (viewSvipAnimate == null) {
        break missingId;
      }

      // Last lookup; if only viewpager is absent, every view above was still found and the message
      // names viewpager.
      id = R.id.viewpager;
      ListenViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. rootView is cast again for the first
      // argument, while rootContainer, the same object, fills its own slot.
      return new ActivityMediaplayerBinding((SafeFrameLayout) rootView, aiBacVideo, clContainer,
          indicator, ivAiChange, ivBack, ivShare, lvShare, playerMaskBg, playerSkinBg,
          playerSkinCover, rootContainer, swipeBack, topOilingPush, vTopIconAd, viewCollectTips,
          viewSvipAnimate, viewpager);
    }
    // getResourceName maps the integer id to a name of the form package:id/entry, for instance
    // ending in id/iv_back when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

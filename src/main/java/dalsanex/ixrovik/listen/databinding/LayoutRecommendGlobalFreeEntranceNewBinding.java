/*
 * Gives typed access to the views of the global free entrance: a water card, normal and task
 * layouts, reward and task overlays, PAG animation views with a fallback text, labels and a wave
 * animation. inflate passes the new view to bind. bind finds twenty children in a fixed order and
 * fails on the first one that is absent. It then wraps the FrameLayout root together with those
 * children, and the constructor only stores them.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.book.ui.widget.GradientStrokeLabelView;
import dalsanex.ixrovik.listen.book.ui.widget.RecommendGlobalFreeWaveView;
import dalsanex.ixrovik.pro.R;

import org.libpag.PAGView;

public final class LayoutRecommendGlobalFreeEntranceNewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * This is a descendant found by id, not the root. It is therefore a different view from rootView
   * even though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout cardWater;

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public final AppCompatImageView waterTagIcon;

  @NonNull
  public final ConstraintLayout normalLayout;

  @NonNull
  public final ConstraintLayout pagTaskLayout;

  @NonNull
  public final FrameLayout rewardOverlay;

  @NonNull
  public final FrameLayout tagLayout;

  @NonNull
  public final FrameLayout taskBadgeFallback;

  /**
   * This field is typed as a plain View, so any view class under layout_task_badge_slot is
   * accepted without a cast failure.
   */
  @NonNull
  public final View taskBadgeSlot;

  @NonNull
  public final FrameLayout taskTextContainer;

  @NonNull
  public final FrameLayout taskVisualOverlay;

  @NonNull
  public final ConstraintLayout waterTaskLayout;

  /**
   * Two separate PAG views are held: this one from pag_reward_burst and pagView from pag_view.
   * Each is looked up by its own id, so one cannot stand in for the other.
   */
  @NonNull
  public final PAGView rewardBurstPag;

  @NonNull
  public final PAGView pagView;

  @NonNull
  public final TextView pagFallbackText;

  @NonNull
  public final GradientStrokeLabelView rewardLabel;

  /**
   * This field is bound from the tv_tag id but typed as an image view. The layout must supply an
   * AppCompatImageView there, or the lookup's cast throws.
   */
  @NonNull
  public final AppCompatImageView tagIcon;

  @NonNull
  public final AppCompatImageView taskBadge;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView waterTitle;

  @NonNull
  public final RecommendGlobalFreeWaveView waveAnimation;

  /**
   * The arguments are positional and several share a type; for example, seven are FrameLayouts or
   * subclasses of them. Swapping two arguments of the same type still compiles and silently binds
   * the wrong views.
   */
  public LayoutRecommendGlobalFreeEntranceNewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cardWater, @NonNull AppCompatImageView waterTagIcon,
      @NonNull ConstraintLayout normalLayout, @NonNull ConstraintLayout pagTaskLayout,
      @NonNull FrameLayout rewardOverlay, @NonNull FrameLayout tagLayout,
      @NonNull FrameLayout taskBadgeFallback, @NonNull View taskBadgeSlot,
      @NonNull FrameLayout taskTextContainer, @NonNull FrameLayout taskVisualOverlay,
      @NonNull ConstraintLayout waterTaskLayout, @NonNull PAGView rewardBurstPag,
      @NonNull PAGView pagView, @NonNull TextView pagFallbackText,
      @NonNull GradientStrokeLabelView rewardLabel, @NonNull AppCompatImageView tagIcon,
      @NonNull AppCompatImageView taskBadge, @NonNull TextView time,
      @NonNull TextView waterTitle, @NonNull RecommendGlobalFreeWaveView waveAnimation) {
    this.rootView = rootView;
    this.cardWater = cardWater;
    this.waterTagIcon = waterTagIcon;
    this.normalLayout = normalLayout;
    this.pagTaskLayout = pagTaskLayout;
    this.rewardOverlay = rewardOverlay;
    this.tagLayout = tagLayout;
    this.taskBadgeFallback = taskBadgeFallback;
    this.taskBadgeSlot = taskBadgeSlot;
    this.taskTextContainer = taskTextContainer;
    this.taskVisualOverlay = taskVisualOverlay;
    this.waterTaskLayout = waterTaskLayout;
    this.rewardBurstPag = rewardBurstPag;
    this.pagView = pagView;
    this.pagFallbackText = pagFallbackText;
    this.rewardLabel = rewardLabel;
    this.tagIcon = tagIcon;
    this.taskBadge = taskBadge;
    this.time = time;
    this.waterTitle = waterTitle;
    this.waveAnimation = waveAnimation;
  }

  @NonNull
  public static LayoutRecommendGlobalFreeEntranceNewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is added by the next step when
    // attachToParent is true, so it is never attached twice.
    View root = inflater.inflate(R.layout.layout_recommend_global_free_entrance_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendGlobalFreeEntranceNewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource name.
    int id;
    // The twenty lookups run in the order of the constructor's parameters after the root. If
    // several views are missing, the exception reports the earliest one in this order.
    missingId: {
      id = R.id.card_water;
      FrameLayout cardWater = ViewBindings.findChildViewById(rootView, id);
      if (cardWater == null) {
        break missingId;
      }

      id = R.id.iv_water_tag;
      AppCompatImageView waterTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (waterTagIcon == null) {
        break missingId;
      }

      id = R.id.layout_normal;
      ConstraintLayout normalLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalLayout == null) {
        break missingId;
      }

      id = R.id.layout_pag_task;
      ConstraintLayout pagTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagTaskLayout == null) {
        break missingId;
      }

      id = R.id.layout_reward_overlay;
      FrameLayout rewardOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rewardOverlay == null) {
        break missingId;
      }

      id = R.id.layout_tag;
      FrameLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.layout_task_badge_fallback;
      FrameLayout taskBadgeFallback = ViewBindings.findChildViewById(rootView, id);
      if (taskBadgeFallback == null) {
        break missingId;
      }

      // The slot is fetched as a plain View, so this check fails only when no view with the id
      // exists, never because of its class.
      id = R.id.layout_task_badge_slot;
      View taskBadgeSlot = ViewBindings.findChildViewById(rootView, id);
      if (taskBadgeSlot == null) {
        break missingId;
      }

      id = R.id.layout_task_text_container;
      FrameLayout taskTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskTextContainer == null) {
        break missingId;
      }

      id = R.id.layout_task_visual_overlay;
      FrameLayout taskVisualOverlay = ViewBindings.findChildViewById(rootView, id);
      if (taskVisualOverlay == null) {
        break missingId;
      }

      id = R.id.layout_water_task;
      ConstraintLayout waterTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (waterTaskLayout == null) {
        break missingId;
      }

      // Both PAG views must be present. A layout that drops either one makes bind throw, even if
      // the other is found.
      id = R.id.pag_reward_burst;
      PAGView rewardBurstPag = ViewBindings.findChildViewById(rootView, id);
      if (rewardBurstPag == null) {
        break missingId;
      }

      id = R.id.pag_view;
      PAGView pagView = ViewBindings.findChildViewById(rootView, id);
      if (pagView == null) {
        break missingId;
      }

      id = R.id.tv_pag_fallback;
      TextView pagFallbackText = ViewBindings.findChildViewById(rootView, id);
      if (pagFallbackText == null) {
        break missingId;
      }

      id = R.id.tv_reward_label;
      GradientStrokeLabelView rewardLabel = ViewBindings.findChildViewById(rootView, id);
      if (rewardLabel == null) {
        break missingId;
      }

      // The id looked up here is tv_tag, and the result is assigned to an AppCompatImageView. A
      // TextView at that id would throw ClassCastException, not the missing-view exception.
      id = R.id.tv_tag;
      AppCompatImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.tv_task_badge;
      AppCompatImageView taskBadge = ViewBindings.findChildViewById(rootView, id);
      if (taskBadge == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_water_title;
      TextView waterTitle = ViewBindings.findChildViewById(rootView, id);
      if (waterTitle == null) {
        break missingId;
      }

      id = R.id.wave_anima;
      RecommendGlobalFreeWaveView waveAnimation = ViewBindings.findChildViewById(rootView, id);
      if (waveAnimation == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a FrameLayout fails
      // here after all twenty lookups have succeeded.
      return new LayoutRecommendGlobalFreeEntranceNewBinding((FrameLayout) rootView, cardWater,
          waterTagIcon, normalLayout, pagTaskLayout, rewardOverlay, tagLayout, taskBadgeFallback,
          taskBadgeSlot, taskTextContainer, taskVisualOverlay, waterTaskLayout, rewardBurstPag,
          pagView, pagFallbackText, rewardLabel, tagIcon, taskBadge, time, waterTitle,
          waveAnimation);
    }
    // id still holds the lookup that failed. If wave_anima alone is missing, the message ends with
    // its name in package:id/wave_anima form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

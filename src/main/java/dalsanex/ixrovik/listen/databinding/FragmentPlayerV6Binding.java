/*
 * Binds the fragment_player_v6 layout, giving typed access to its ad containers and spacers, the
 * player control, progress, resource and function views, the timing texts and a click-intercepting
 * view. inflate creates the tree and hands the root to bind. bind resolves each child by id in one
 * fixed order, casts the root to ConstraintLayout, and constructs the binding only after every
 * lookup succeeds. A failed lookup aborts with an exception naming that id, so a layout that drops
 * or renames one of these ids makes bind throw.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.FullAiBottomView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaGlobalFreeEnterViewV6;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PatchExtraEntranceView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerControlsView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerFunctionViewV6;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerProgressViewV6;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerResourceViewV6;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

public final class FragmentPlayerV6Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircularRevealFrameLayout adCoverContainer;

  @NonNull
  public final Space adGuidelineControlBottom;

  @NonNull
  public final Space adGuidelineControlTop;

  /**
   * Bound to the id ad_guideline_top, not to an id matching its own name; renaming either side
   * needs the other kept in step.
   */
  @NonNull
  public final Space topContainer;

  @NonNull
  public final CircularRevealFrameLayout adPatchContainer;

  @NonNull
  public final PatchExtraEntranceView adPatchExtraEntrance;

  /**
   * Same object as rootView; bind fills it by casting the root, not by searching for an id.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout consAdPatchContainer;

  @NonNull
  public final ConstraintLayout fragmentContainer;

  /**
   * Bound to the id player_controll, spelled as in the layout.
   */
  @NonNull
  public final PlayerControlsView controlsView;

  /**
   * Bound to the id player_progress.
   */
  @NonNull
  public final PlayerProgressViewV6 progressView;

  @NonNull
  public final PlayerResourceViewV6 resourceView;

  @NonNull
  public final RoundTextView tvMoreAi;

  /**
   * Bound to the id tv_progress_touch.
   */
  @NonNull
  public final TextView tvSeekTime;

  /**
   * Bound to the id tv_total_touch.
   */
  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final ConstraintLayout viewBottomContainer;

  @NonNull
  public final FullAiBottomView viewFullAiBottom;

  @NonNull
  public final PlayerFunctionViewV6 viewFunction;

  @NonNull
  public final MediaGlobalFreeEnterViewV6 viewGlobalEnter;

  @NonNull
  public final View viewClickIntercept;

  /**
   * Stores each argument unchecked; only bind ensures all are non-null and come from one inflated
   * tree.
   */
  public FragmentPlayerV6Binding(@NonNull ConstraintLayout rootView,
      @NonNull CircularRevealFrameLayout adCoverContainer,
      @NonNull Space adGuidelineControlBottom, @NonNull Space adGuidelineControlTop,
      @NonNull Space topContainer, @NonNull CircularRevealFrameLayout adPatchContainer,
      @NonNull PatchExtraEntranceView adPatchExtraEntrance, @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout consAdPatchContainer, @NonNull ConstraintLayout fragmentContainer,
      @NonNull PlayerControlsView controlsView, @NonNull PlayerProgressViewV6 progressView,
      @NonNull PlayerResourceViewV6 resourceView, @NonNull RoundTextView tvMoreAi,
      @NonNull TextView tvSeekTime, @NonNull TextView tvTotalTime,
      @NonNull ConstraintLayout viewBottomContainer, @NonNull FullAiBottomView viewFullAiBottom,
      @NonNull PlayerFunctionViewV6 viewFunction,
      @NonNull MediaGlobalFreeEnterViewV6 viewGlobalEnter, @NonNull View viewClickIntercept) {
    this.rootView = rootView;
    this.adCoverContainer = adCoverContainer;
    this.adGuidelineControlBottom = adGuidelineControlBottom;
    this.adGuidelineControlTop = adGuidelineControlTop;
    this.topContainer = topContainer;
    this.adPatchContainer = adPatchContainer;
    this.adPatchExtraEntrance = adPatchExtraEntrance;
    this.root = root;
    this.consAdPatchContainer = consAdPatchContainer;
    this.fragmentContainer = fragmentContainer;
    this.controlsView = controlsView;
    this.progressView = progressView;
    this.resourceView = resourceView;
    this.tvMoreAi = tvMoreAi;
    this.tvSeekTime = tvSeekTime;
    this.tvTotalTime = tvTotalTime;
    this.viewBottomContainer = viewBottomContainer;
    this.viewFullAiBottom = viewFullAiBottom;
    this.viewFunction = viewFunction;
    this.viewGlobalEnter = viewGlobalEnter;
    this.viewClickIntercept = viewClickIntercept;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so layout params resolve against it, with attach
    // false; it is attached below only when asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerV6Binding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing one is reported by its resource name.
    int id;
    // Every lookup assigns id before searching, so breaking out of this labelled block leaves the
    // failing id for the exception after it; the constructor call at the end runs only when no
    // break happened.
    missingId: {
      id = R.id.adCoverContainer;
      CircularRevealFrameLayout adCoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (adCoverContainer == null) {
        break missingId;
      }

      id = R.id.ad_guideline_control_bottom;
      Space adGuidelineControlBottom = ViewBindings.findChildViewById(rootView, id);
      if (adGuidelineControlBottom == null) {
        break missingId;
      }

      id = R.id.ad_guideline_control_top;
      Space adGuidelineControlTop = ViewBindings.findChildViewById(rootView, id);
      if (adGuidelineControlTop == null) {
        break missingId;
      }

      id = R.id.ad_guideline_top;
      Space topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.adPatchContainer;
      CircularRevealFrameLayout adPatchContainer = ViewBindings.findChildViewById(rootView, id);
      if (adPatchContainer == null) {
        break missingId;
      }

      id = R.id.adPatchExtraEntrance;
      PatchExtraEntranceView adPatchExtraEntrance = ViewBindings.findChildViewById(rootView, id);
      if (adPatchExtraEntrance == null) {
        break missingId;
      }

      // This root cast sits between lookups: a root that is not a ConstraintLayout throws
      // ClassCastException here, after the first six lookups have already passed.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.cons_adPatchContainer;
      ConstraintLayout consAdPatchContainer = ViewBindings.findChildViewById(rootView, id);
      if (consAdPatchContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      ConstraintLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.player_controll;
      PlayerControlsView controlsView = ViewBindings.findChildViewById(rootView, id);
      if (controlsView == null) {
        break missingId;
      }

      id = R.id.player_progress;
      PlayerProgressViewV6 progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.resource_view;
      PlayerResourceViewV6 resourceView = ViewBindings.findChildViewById(rootView, id);
      if (resourceView == null) {
        break missingId;
      }

      id = R.id.tv_more_ai;
      RoundTextView tvMoreAi = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreAi == null) {
        break missingId;
      }

      id = R.id.tv_progress_touch;
      TextView tvSeekTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekTime == null) {
        break missingId;
      }

      id = R.id.tv_total_touch;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.view_bottom_container;
      ConstraintLayout viewBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContainer == null) {
        break missingId;
      }

      id = R.id.view_full_ai_bottom;
      FullAiBottomView viewFullAiBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewFullAiBottom == null) {
        break missingId;
      }

      id = R.id.view_function;
      PlayerFunctionViewV6 viewFunction = ViewBindings.findChildViewById(rootView, id);
      if (viewFunction == null) {
        break missingId;
      }

      id = R.id.view_global_enter;
      MediaGlobalFreeEnterViewV6 viewGlobalEnter = ViewBindings.findChildViewById(rootView, id);
      if (viewGlobalEnter == null) {
        break missingId;
      }

      id = R.id.view_click_intercept;
      View viewClickIntercept = ViewBindings.findChildViewById(rootView, id);
      if (viewClickIntercept == null) {
        break missingId;
      }

      // Argument order must mirror the constructor parameters; the ConstraintLayout, Space and
      // TextView arguments are easy to swap unnoticed because their types match.
      return new FragmentPlayerV6Binding((ConstraintLayout) rootView, adCoverContainer,
          adGuidelineControlBottom, adGuidelineControlTop, topContainer, adPatchContainer,
          adPatchExtraEntrance, root, consAdPatchContainer, fragmentContainer, controlsView,
          progressView, resourceView, tvMoreAi, tvSeekTime, tvTotalTime, viewBottomContainer,
          viewFullAiBottom, viewFunction, viewGlobalEnter, viewClickIntercept);
    }
    // Example: if view_function is absent, the search stops there with id equal to
    // R.id.view_function. The later ids view_global_enter and view_click_intercept are then never
    // checked, even if they are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

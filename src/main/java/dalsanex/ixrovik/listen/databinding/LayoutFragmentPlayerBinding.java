/*
 * Wraps the inflated player-screen layout in an object whose public final fields point straight at
 * its required child views, so callers reach them without repeated lookups. inflate builds the
 * view tree from R.layout.layout_fragment_player, optionally adds it to a parent, and hands the
 * root to bind. bind resolves each child id in a fixed order, gives up on the first miss with a
 * NullPointerException naming that id, and otherwise passes every view to the constructor. After
 * construction the object holds no other state and never looks views up again, so each field keeps
 * pointing at the view found during bind.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.DraggingProgressView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.FullAiBottomView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.GlobalTaskGuideView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaGlobalFreeEnterView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.NewPlayerTextLinkAdView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerBottomControlView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerControlsView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerFunctionView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerProgressView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerResourceView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerSvipBannerView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerSvipTheaterView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerTextLinkAdView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerTopResourceView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;

public final class LayoutFragmentPlayerBinding implements ViewBinding {
  /**
   * The inflated layout's top view, returned by getRoot; bind passes the same root object here and
   * to mainLayout, so the two fields are one view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircularRevealFrameLayout adCoverContainer;

  @NonNull
  public final Space adGuidelineControlBottom;

  @NonNull
  public final Space adGuidelineControlTop;

  @NonNull
  public final Space adGuidelineTop;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Not a separate child: bind stores the root view itself here, so any change made through
   * mainLayout also applies to rootView and the other way round.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final DraggingProgressView draggingProgressView;

  @NonNull
  public final FrameLayout flGlobalContainer;

  @NonNull
  public final ConstraintLayout fragmentContainer;

  @NonNull
  public final NewPlayerTextLinkAdView newTextLinkAdView;

  @NonNull
  public final PlayerControlsView playerControll;

  @NonNull
  public final PlayerProgressView playerProgress;

  @NonNull
  public final RecyclerView recommendRecyclerView;

  @NonNull
  public final PlayerResourceView resourceView;

  @NonNull
  public final PlayerTextLinkAdView textLinkAdView;

  @NonNull
  public final RoundTextView tvMoreAi;

  @NonNull
  public final TextView tvProgressTouch;

  @NonNull
  public final RoundTextView tvToTop;

  @NonNull
  public final TextView tvTotalTouch;

  @NonNull
  public final PlayerBottomControlView viewBottomControl;

  @NonNull
  public final FullAiBottomView viewFullAiBottom;

  @NonNull
  public final PlayerFunctionView viewFunction;

  @NonNull
  public final MediaGlobalFreeEnterView viewGlobalEnter;

  @NonNull
  public final GlobalTaskGuideView viewGlobalTaskGuide;

  @NonNull
  public final PlayerSvipBannerView viewSvipBanner;

  @NonNull
  public final PlayerSvipTheaterView viewSvipTheater;

  @NonNull
  public final PlayerTopResourceView viewTopRes;

  public LayoutFragmentPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularRevealFrameLayout adCoverContainer, @NonNull Space adGuidelineControlBottom,
      @NonNull Space adGuidelineControlTop, @NonNull Space adGuidelineTop,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout mainLayout,
      @NonNull ConstraintLayout clContent, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull DraggingProgressView draggingProgressView, @NonNull FrameLayout flGlobalContainer,
      @NonNull ConstraintLayout fragmentContainer, @NonNull NewPlayerTextLinkAdView newTextLinkAdView,
      @NonNull PlayerControlsView playerControll, @NonNull PlayerProgressView playerProgress,
      @NonNull RecyclerView recommendRecyclerView, @NonNull PlayerResourceView resourceView,
      @NonNull PlayerTextLinkAdView textLinkAdView, @NonNull RoundTextView tvMoreAi,
      @NonNull TextView tvProgressTouch, @NonNull RoundTextView tvToTop,
      @NonNull TextView tvTotalTouch, @NonNull PlayerBottomControlView viewBottomControl,
      @NonNull FullAiBottomView viewFullAiBottom, @NonNull PlayerFunctionView viewFunction,
      @NonNull MediaGlobalFreeEnterView viewGlobalEnter,
      @NonNull GlobalTaskGuideView viewGlobalTaskGuide,
      @NonNull PlayerSvipBannerView viewSvipBanner,
      @NonNull PlayerSvipTheaterView viewSvipTheater, @NonNull PlayerTopResourceView viewTopRes) {
    this.rootView = rootView;
    this.adCoverContainer = adCoverContainer;
    this.adGuidelineControlBottom = adGuidelineControlBottom;
    this.adGuidelineControlTop = adGuidelineControlTop;
    this.adGuidelineTop = adGuidelineTop;
    this.appBarLayout = appBarLayout;
    this.mainLayout = mainLayout;
    this.clContent = clContent;
    this.coordinatorLayout = coordinatorLayout;
    this.draggingProgressView = draggingProgressView;
    this.flGlobalContainer = flGlobalContainer;
    this.fragmentContainer = fragmentContainer;
    this.newTextLinkAdView = newTextLinkAdView;
    this.playerControll = playerControll;
    this.playerProgress = playerProgress;
    this.recommendRecyclerView = recommendRecyclerView;
    this.resourceView = resourceView;
    this.textLinkAdView = textLinkAdView;
    this.tvMoreAi = tvMoreAi;
    this.tvProgressTouch = tvProgressTouch;
    this.tvToTop = tvToTop;
    this.tvTotalTouch = tvTotalTouch;
    this.viewBottomControl = viewBottomControl;
    this.viewFullAiBottom = viewFullAiBottom;
    this.viewFunction = viewFunction;
    this.viewGlobalEnter = viewGlobalEnter;
    this.viewGlobalTaskGuide = viewGlobalTaskGuide;
    this.viewSvipBanner = viewSvipBanner;
    this.viewSvipTheater = viewSvipTheater;
    this.viewTopRes = viewTopRes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with the parent supplied but attachment forced off, so the parent can supply layout
   * parameters for the root while the tree stays detached; attaching, when asked for, is a
   * separate addView call made before binding.
   */
  @NonNull
  public static LayoutFragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fragment_player, parent, false);
    // parent is marked @Nullable, yet with attachToParent true a null parent makes this addView
    // call throw NullPointerException, so a parent is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the addView call, so if a required child is missing the exception is
    // thrown with root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any view but expects the root of layout_fragment_player: the root must be a
   * ConstraintLayout and every listed id must resolve beneath it to a view of the declared class,
   * or an exception is thrown.
   */
  @NonNull
  public static LayoutFragmentPlayerBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its resource name.
    int id;
    // Labelled block: a failed lookup breaks out with id still holding the id that failed, so the
    // code after the block knows what to report, while reaching the return inside means every
    // lookup succeeded.
    missingId: {
      // id is set before each lookup so that, at any break, it names exactly the view that was
      // being searched for.
      id = R.id.adCoverContainer;
      // findChildViewById is generic, so this assignment casts whatever view it finds; a view with
      // this id but another class throws ClassCastException instead of taking the break path.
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
      Space adGuidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (adGuidelineTop == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // mainLayout is the root itself, not a looked-up child; the cast throws ClassCastException
      // if the root is not a ConstraintLayout, and because it runs after the first five lookups, a
      // missing view among those is reported first as a missing id.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.dragging_progress_view;
      DraggingProgressView draggingProgressView = ViewBindings.findChildViewById(rootView, id);
      if (draggingProgressView == null) {
        break missingId;
      }

      id = R.id.fl_global_container;
      FrameLayout flGlobalContainer = ViewBindings.findChildViewById(rootView, id);
      if (flGlobalContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      ConstraintLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.new_text_link_ad_view;
      NewPlayerTextLinkAdView newTextLinkAdView = ViewBindings.findChildViewById(rootView, id);
      if (newTextLinkAdView == null) {
        break missingId;
      }

      id = R.id.player_controll;
      PlayerControlsView playerControll = ViewBindings.findChildViewById(rootView, id);
      if (playerControll == null) {
        break missingId;
      }

      id = R.id.player_progress;
      PlayerProgressView playerProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerProgress == null) {
        break missingId;
      }

      id = R.id.recommend_recycler_view;
      RecyclerView recommendRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendRecyclerView == null) {
        break missingId;
      }

      id = R.id.resource_view;
      PlayerResourceView resourceView = ViewBindings.findChildViewById(rootView, id);
      if (resourceView == null) {
        break missingId;
      }

      id = R.id.text_link_ad_view;
      PlayerTextLinkAdView textLinkAdView = ViewBindings.findChildViewById(rootView, id);
      if (textLinkAdView == null) {
        break missingId;
      }

      id = R.id.tv_more_ai;
      RoundTextView tvMoreAi = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreAi == null) {
        break missingId;
      }

      id = R.id.tv_progress_touch;
      TextView tvProgressTouch = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTouch == null) {
        break missingId;
      }

      id = R.id.tv_to_top;
      RoundTextView tvToTop = ViewBindings.findChildViewById(rootView, id);
      if (tvToTop == null) {
        break missingId;
      }

      id = R.id.tv_total_touch;
      TextView tvTotalTouch = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTouch == null) {
        break missingId;
      }

      id = R.id.view_bottom_control;
      PlayerBottomControlView viewBottomControl = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomControl == null) {
        break missingId;
      }

      id = R.id.view_full_ai_bottom;
      FullAiBottomView viewFullAiBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewFullAiBottom == null) {
        break missingId;
      }

      id = R.id.view_function;
      PlayerFunctionView viewFunction = ViewBindings.findChildViewById(rootView, id);
      if (viewFunction == null) {
        break missingId;
      }

      // view_global_enter, view_global_task_guide and view_svip_banner are ids shared with the
      // full AI bottom layout; in this method they are resolved under this root only.
      id = R.id.view_global_enter;
      MediaGlobalFreeEnterView viewGlobalEnter = ViewBindings.findChildViewById(rootView, id);
      if (viewGlobalEnter == null) {
        break missingId;
      }

      id = R.id.view_global_task_guide;
      GlobalTaskGuideView viewGlobalTaskGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewGlobalTaskGuide == null) {
        break missingId;
      }

      id = R.id.view_svip_banner;
      PlayerSvipBannerView viewSvipBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewSvipBanner == null) {
        break missingId;
      }

      id = R.id.view_svip_theater;
      PlayerSvipTheaterView viewSvipTheater = ViewBindings.findChildViewById(rootView, id);
      if (viewSvipTheater == null) {
        break missingId;
      }

      id = R.id.view_top_res;
      PlayerTopResourceView viewTopRes = ViewBindings.findChildViewById(rootView, id);
      if (viewTopRes == null) {
        break missingId;
      }

      // The root cast here cannot fail, because the same cast already succeeded when mainLayout
      // was assigned; the argument order has to match the constructor's parameter list exactly,
      // since several neighbouring parameters share a type.
      return new LayoutFragmentPlayerBinding((ConstraintLayout) rootView, adCoverContainer,
          adGuidelineControlBottom, adGuidelineControlTop, adGuidelineTop, appBarLayout,
          mainLayout, clContent, coordinatorLayout, draggingProgressView, flGlobalContainer,
          fragmentContainer, newTextLinkAdView, playerControll, playerProgress,
          recommendRecyclerView, resourceView, textLinkAdView, tvMoreAi, tvProgressTouch, tvToTop,
          tvTotalTouch, viewBottomControl, viewFullAiBottom, viewFunction, viewGlobalEnter,
          viewGlobalTaskGuide, viewSvipBanner, viewSvipTheater, viewTopRes);
    }
    // Only reached through a break; getResourceName turns the numeric id into its
    // package:type/name form so the message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException is thrown, so a caller that does not catch it fails at
    // inflation; the message names only the first missing view in the lookup order above, and any
    // later gaps show up only once that one is fixed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

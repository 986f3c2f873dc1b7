/*
 * Gives typed access to the mini-bar player layout: cover image and shadow, loading indicator,
 * play-state and catalog icons, progress bar, and chapter and resource titles. inflate builds the
 * tree and passes its root to bind. bind resolves each child by id in alphabetical order of id,
 * filling clContainer from the root itself instead of a lookup. It constructs the binding only
 * after every lookup succeeds. A missing id ends in a NullPointerException naming that id, so no
 * partly filled binding is ever returned.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.home.view.MinibarProgressBar;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class HomeLayoutMiniBarPlayerBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RoundConstrainLayout; getRoot returns it.
   */
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final CardView cardCover;

  /**
   * Holds the same object as rootView, because bind assigns it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final RoundConstrainLayout clContainer;

  @NonNull
  public final FrameLayout flMatchView;

  @NonNull
  public final ImageView ivCoverShadow;

  /**
   * Declared as a ProgressBar; a view of another type under iv_loading makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final ProgressBar ivLoading;

  @NonNull
  public final ImageView ivPlayCatalog;

  @NonNull
  public final ImageView ivPlayState;

  @NonNull
  public final MinibarProgressBar progressPlay;

  @NonNull
  public final GlideImageView sdvPlayCover;

  @NonNull
  public final TextView tvMiniBarChapterName;

  @NonNull
  public final TextView tvMiniBarResourceName;

  @NonNull
  public final View viewPlayController;

  /**
   * Stores each view in the field of the same name; clContainer and rootView are expected to be
   * the same object when called from bind.
   */
  public HomeLayoutMiniBarPlayerBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull CardView cardCover, @NonNull RoundConstrainLayout clContainer,
      @NonNull FrameLayout flMatchView, @NonNull ImageView ivCoverShadow,
      @NonNull ProgressBar ivLoading, @NonNull ImageView ivPlayCatalog,
      @NonNull ImageView ivPlayState, @NonNull MinibarProgressBar progressPlay,
      @NonNull GlideImageView sdvPlayCover, @NonNull TextView tvMiniBarChapterName,
      @NonNull TextView tvMiniBarResourceName, @NonNull View viewPlayController) {
    this.rootView = rootView;
    this.cardCover = cardCover;
    this.clContainer = clContainer;
    this.flMatchView = flMatchView;
    this.ivCoverShadow = ivCoverShadow;
    this.ivLoading = ivLoading;
    this.ivPlayCatalog = ivPlayCatalog;
    this.ivPlayState = ivPlayState;
    this.progressPlay = progressPlay;
    this.sdvPlayCover = sdvPlayCover;
    this.tvMiniBarChapterName = tvMiniBarChapterName;
    this.tvMiniBarResourceName = tvMiniBarResourceName;
    this.viewPlayController = viewPlayController;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutMiniBarPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout's root rather than parent; parent is used only
    // for layout params.
    View root = inflater.inflate(R.layout.home_layout_mini_bar_player, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLayoutMiniBarPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each break leaves id at the id that was not found. If iv_play_state is absent, the lookups
    // through iv_play_catalog succeed, id ends as R.id.iv_play_state, and later ids are never
    // checked.
    missingId: {
      id = R.id.card_cover;
      // findChildViewById searches inside rootView's children and returns null when nothing
      // matches.
      CardView cardCover = ViewBindings.findChildViewById(rootView, id);
      if (cardCover == null) {
        break missingId;
      }

      // Comes from the root by cast, since findChildViewById never returns rootView itself. The
      // cast runs after card_cover is found, so a root of another type throws ClassCastException
      // before fl_match_view is checked.
      RoundConstrainLayout clContainer = (RoundConstrainLayout) rootView;

      id = R.id.fl_match_view;
      FrameLayout flMatchView = ViewBindings.findChildViewById(rootView, id);
      if (flMatchView == null) {
        break missingId;
      }

      id = R.id.iv_cover_shadow;
      ImageView ivCoverShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverShadow == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ProgressBar ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_play_catalog;
      ImageView ivPlayCatalog = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayCatalog == null) {
        break missingId;
      }

      id = R.id.iv_play_state;
      ImageView ivPlayState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayState == null) {
        break missingId;
      }

      id = R.id.progress_play;
      MinibarProgressBar progressPlay = ViewBindings.findChildViewById(rootView, id);
      if (progressPlay == null) {
        break missingId;
      }

      id = R.id.sdv_play_cover;
      GlideImageView sdvPlayCover = ViewBindings.findChildViewById(rootView, id);
      if (sdvPlayCover == null) {
        break missingId;
      }

      id = R.id.tv_mini_bar_chapter_name;
      TextView tvMiniBarChapterName = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniBarChapterName == null) {
        break missingId;
      }

      id = R.id.tv_mini_bar_resource_name;
      TextView tvMiniBarResourceName = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniBarResourceName == null) {
        break missingId;
      }

      id = R.id.view_play_controller;
      View viewPlayController = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayController == null) {
        break missingId;
      }

      // The same root is cast again, so rootView and clContainer end up as one object.
      return new HomeLayoutMiniBarPlayerBinding((RoundConstrainLayout) rootView, cardCover,
          clContainer, flMatchView, ivCoverShadow, ivLoading, ivPlayCatalog, ivPlayState,
          progressPlay, sdvPlayCover, tvMiniBarChapterName, tvMiniBarResourceName,
          viewPlayController);
    }
    // Reached only through a break; getResourceName turns the failed id into a name of the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of search_item_tab_moudle_music_child: a LinearLayout root with nine required
 * children. These include a FrameLayout btnDownload, a nested LinearLayout actionLayout, three
 * ImageViews, a RoundTextView mask, a LottieAnimationView, and two TextViews, tvSongName and
 * tvSingerName. inflate builds the hierarchy and delegates to bind, which resolves the children
 * one by one in a fixed order and constructs the binding only after all nine are found. The first
 * missing child stops the search and is named in the thrown NullPointerException.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

/**
 * Binding for R.layout.search_item_tab_moudle_music_child.
 */
public final class SearchItemTabMoudleMusicChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FrameLayout, so the layout's btn_download element must be a FrameLayout or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final FrameLayout btnDownload;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final RoundTextView tvMask;

  /**
   * Resolved under tv_play_state_container_fl and typed as LottieAnimationView, so callers drive
   * it through the Lottie animation API.
   */
  @NonNull
  public final LottieAnimationView tvPlayStateContainerFl;

  @NonNull
  public final TextView tvSingerName;

  @NonNull
  public final TextView tvSongName;

  private SearchItemTabMoudleMusicChildBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnDownload, @NonNull LinearLayout actionLayout, @NonNull ImageView ivCover, @NonNull ImageView ivDownload, @NonNull ImageView ivPlay, @NonNull RoundTextView tvMask, @NonNull LottieAnimationView tvPlayStateContainerFl, @NonNull TextView tvSingerName, @NonNull TextView tvSongName) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.actionLayout = actionLayout;
    this.ivCover = ivCover;
    this.ivDownload = ivDownload;
    this.ivPlay = ivPlay;
    this.tvMask = tvMask;
    this.tvPlayStateContainerFl = tvPlayStateContainerFl;
    this.tvSingerName = tvSingerName;
    this.tvSongName = tvSongName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchItemTabMoudleMusicChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; the addView below does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.search_item_tab_moudle_music_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemTabMoudleMusicChildBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Worked case: if the first six lookups succeed and tv_play_state_container_fl is missing,
      // the block breaks with id set to that id, and the message names tv_play_state_container_fl.
      // tv_singer_name and tv_song_name are never searched.
      id = R.id.btn_download;
      FrameLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.action_layout;
      // The generic lookup casts on assignment. A child with the right id but another view type
      // throws ClassCastException here instead of the missing-view exception.
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.tv_mask;
      RoundTextView tvMask = ViewBindings.findChildViewById(rootView, id);
      if (tvMask == null) {
        break missingId;
      }

      id = R.id.tv_play_state_container_fl;
      LottieAnimationView tvPlayStateContainerFl = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayStateContainerFl == null) {
        break missingId;
      }

      id = R.id.tv_singer_name;
      TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerName == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      // All nine references are known to be non-null here. Only the cast of the root to
      // LinearLayout can still fail.
      return new SearchItemTabMoudleMusicChildBinding((LinearLayout) rootView, btnDownload, actionLayout, ivCover, ivDownload, ivPlay, tvMask, tvPlayStateContainerFl, tvSingerName, tvSongName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

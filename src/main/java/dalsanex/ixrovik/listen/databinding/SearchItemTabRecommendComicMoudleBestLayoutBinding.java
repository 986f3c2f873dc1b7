/*
 * Holds typed references to the views of the search_item_tab_recommend_comic_moudle_best_layout
 * resource, so callers can reach them without repeated lookups. inflate builds the view tree from
 * that layout, optionally adds it to a parent, and hands the root to bind. bind looks up each of
 * twenty-one child views by id in a fixed order, then passes them to the constructor along with
 * the root cast to FrameLayout. A binding returned by bind therefore has every field filled. If
 * any lookup comes back null, bind throws a NullPointerException naming the first id it could not
 * find.
 */
package dalsanex.ixrovik.listen.databinding;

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

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.shortvideo2.view.CardExoVideoView;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.TextViewMarquee;
import dalsanex.ixrovik.widget.round.RoundTextView;

import com.airbnb.lottie.LottieAnimationView;

public final class SearchItemTabRecommendComicMoudleBestLayoutBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clComicInfoContainer;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final FrameLayout flVideoCoverContainer;

  @NonNull
  public final FrameLayout flVideoPlayerContainer;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final GlideImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LottieAnimationView loadingAnim;

  @NonNull
  public final TextView tvBestTitle;

  @NonNull
  public final TextView tvCollect;

  @NonNull
  public final RoundTextView tvCollectBg;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final TextView tvComicVideoName;

  @NonNull
  public final TextView tvComicVideoSubtitle;

  @NonNull
  public final TextView tvContinuePlay;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextViewMarquee tvPlay;

  @NonNull
  public final RoundTextView tvPlayBg;

  @NonNull
  public final TextView tvRightTag;

  @NonNull
  public final CardExoVideoView videoPlayer;

  @NonNull
  public final GlideImageView videoPlayerCover;

  /**
   * Stores each argument as given, with no checks of its own. Only bind proves that every view was
   * found in the tree, so a direct caller of this constructor must supply real views itself.
   */
  public SearchItemTabRecommendComicMoudleBestLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clComicInfoContainer, @NonNull ConstraintLayout clContainer,
      @NonNull FrameLayout flVideoCoverContainer, @NonNull FrameLayout flVideoPlayerContainer,
      @NonNull ImageView ivCollect, @NonNull GlideImageView ivCover, @NonNull ImageView ivPlay,
      @NonNull LottieAnimationView loadingAnim, @NonNull TextView tvBestTitle,
      @NonNull TextView tvCollect, @NonNull RoundTextView tvCollectBg,
      @NonNull TextView tvCollectCount, @NonNull TextView tvComicVideoName,
      @NonNull TextView tvComicVideoSubtitle, @NonNull TextView tvContinuePlay,
      @NonNull TextView tvLoading, @NonNull TextViewMarquee tvPlay,
      @NonNull RoundTextView tvPlayBg, @NonNull TextView tvRightTag,
      @NonNull CardExoVideoView videoPlayer, @NonNull GlideImageView videoPlayerCover) {
    this.rootView = rootView;
    this.clComicInfoContainer = clComicInfoContainer;
    this.clContainer = clContainer;
    this.flVideoCoverContainer = flVideoCoverContainer;
    this.flVideoPlayerContainer = flVideoPlayerContainer;
    this.ivCollect = ivCollect;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.loadingAnim = loadingAnim;
    this.tvBestTitle = tvBestTitle;
    this.tvCollect = tvCollect;
    this.tvCollectBg = tvCollectBg;
    this.tvCollectCount = tvCollectCount;
    this.tvComicVideoName = tvComicVideoName;
    this.tvComicVideoSubtitle = tvComicVideoSubtitle;
    this.tvContinuePlay = tvContinuePlay;
    this.tvLoading = tvLoading;
    this.tvPlay = tvPlay;
    this.tvPlayBg = tvPlayBg;
    this.tvRightTag = tvRightTag;
    this.videoPlayer = videoPlayer;
    this.videoPlayerCover = videoPlayerCover;
  }

  /**
   * Returns the stored root typed as FrameLayout rather than plain View, so callers get the
   * layout's concrete root type without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static SearchItemTabRecommendComicMoudleBestLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater derive layout params from parent
    // without adding the view. It also makes inflate return the layout's own root rather than
    // parent, which is what bind needs.
    View root = inflater.inflate(R.layout.search_item_tab_recommend_comic_moudle_best_layout, parent, false);
    // Attaching is done here, after inflation, so the root handed to bind is the same whether or
    // not the view was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchItemTabRecommendComicMoudleBestLayoutBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so a break leaves it pointing at the view
    // that was not found.
    int id;
    // A break jumps past the return to the throw below. Because the block can only be left
    // normally by returning, the code after it runs only when a lookup failed.
    missingId: {
      // Lookups run in this fixed order, so only the first missing id is reported. For example, if
      // both cl_container and video_player are absent, the exception names cl_container.
      id = R.id.cl_comic_info_container;
      ConstraintLayout clComicInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (clComicInfoContainer == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.fl_video_cover_container;
      FrameLayout flVideoCoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoCoverContainer == null) {
        break missingId;
      }

      id = R.id.fl_video_player_container;
      FrameLayout flVideoPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoPlayerContainer == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      // findChildViewById is generic, so the result is cast to the declared type at this
      // assignment. A view with this id but another class throws ClassCastException here, not the
      // missing-id message.
      GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.loading_anim;
      LottieAnimationView loadingAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnim == null) {
        break missingId;
      }

      id = R.id.tv_best_title;
      TextView tvBestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBestTitle == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      TextView tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }

      id = R.id.tv_collect_bg;
      RoundTextView tvCollectBg = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectBg == null) {
        break missingId;
      }

      id = R.id.tv_collect_count;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.tv_comic_video_name;
      TextView tvComicVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvComicVideoName == null) {
        break missingId;
      }

      id = R.id.tv_comic_video_subtitle;
      TextView tvComicVideoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvComicVideoSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_continue_play;
      TextView tvContinuePlay = ViewBindings.findChildViewById(rootView, id);
      if (tvContinuePlay == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_play;
      TextViewMarquee tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tv_play_bg;
      RoundTextView tvPlayBg = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBg == null) {
        break missingId;
      }

      id = R.id.tv_right_tag;
      TextView tvRightTag = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTag == null) {
        break missingId;
      }

      id = R.id.video_player;
      CardExoVideoView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_player_cover;
      GlideImageView videoPlayerCover = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerCover == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind must receive a FrameLayout. Any other root
      // type throws ClassCastException here, after all twenty-one child lookups have succeeded.
      return new SearchItemTabRecommendComicMoudleBestLayoutBinding((FrameLayout) rootView,
          clComicInfoContainer, clContainer, flVideoCoverContainer, flVideoPlayerContainer,
          ivCollect, ivCover, ivPlay, loadingAnim, tvBestTitle, tvCollect, tvCollectBg,
          tvCollectCount, tvComicVideoName, tvComicVideoSubtitle, tvContinuePlay, tvLoading, tvPlay,
          tvPlayBg, tvRightTag, videoPlayer, videoPlayerCover);
    }
    // Turns the numeric id of the failed lookup into its resource name for the message. If
    // tv_loading was the first view not found, the name has the form package:id/tv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning, means no partly filled binding is ever handed out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the children of layout_full_ai_bottom_view, a ConstraintLayout root
 * with image views, a comment count text, a progress bar and three widget views that also appear
 * in the player layout. inflate creates the tree and passes its root to bind, which resolves each
 * child id in turn and throws a NullPointerException naming the first id it cannot find; only a
 * complete set reaches the constructor.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.GlobalTaskGuideView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaGlobalFreeEnterView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerProgressBar;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerSvipBannerView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class LayoutFullAiBottomViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; unlike the player binding, no other field in
   * this class refers to the same view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView chapterBtnIv;

  @NonNull
  public final ImageView commentBtnIv;

  @NonNull
  public final TextView commentCountTv;

  @NonNull
  public final ImageView fontChangeIv;

  @NonNull
  public final ImageView ivPlayer;

  @NonNull
  public final PlayerProgressBar progressBar;

  @NonNull
  public final RoundTextView tvMoreControl;

  @NonNull
  public final MediaGlobalFreeEnterView viewGlobalEnter;

  @NonNull
  public final GlobalTaskGuideView viewGlobalTaskGuide;

  @NonNull
  public final PlayerSvipBannerView viewSvipBanner;

  public LayoutFullAiBottomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chapterBtnIv, @NonNull ImageView commentBtnIv,
      @NonNull TextView commentCountTv, @NonNull ImageView fontChangeIv,
      @NonNull ImageView ivPlayer, @NonNull PlayerProgressBar progressBar,
      @NonNull RoundTextView tvMoreControl, @NonNull MediaGlobalFreeEnterView viewGlobalEnter,
      @NonNull GlobalTaskGuideView viewGlobalTaskGuide,
      @NonNull PlayerSvipBannerView viewSvipBanner) {
    this.rootView = rootView;
    this.chapterBtnIv = chapterBtnIv;
    this.commentBtnIv = commentBtnIv;
    this.commentCountTv = commentCountTv;
    this.fontChangeIv = fontChangeIv;
    this.ivPlayer = ivPlayer;
    this.progressBar = progressBar;
    this.tvMoreControl = tvMoreControl;
    this.viewGlobalEnter = viewGlobalEnter;
    this.viewGlobalTaskGuide = viewGlobalTaskGuide;
    this.viewSvipBanner = viewSvipBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is passed to the inflater only for layout parameters, with attachment forced off;
   * adding the tree to the parent is a separate step.
   */
  @NonNull
  public static LayoutFullAiBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_full_ai_bottom_view, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException, and because
    // bind runs afterwards, a bind failure leaves root already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of layout_full_ai_bottom_view: every id below must resolve under rootView to
   * its declared class, and the root must be a ConstraintLayout.
   */
  @NonNull
  public static LayoutFullAiBottomViewBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its resource name.
    int id;
    // Labelled block whose breaks leave id holding the failed id; id is reassigned before each
    // lookup, so whatever the block exits with is the view that was being searched for.
    missingId: {
      id = R.id.chapter_btn_iv;
      // The generic lookup casts on assignment, so a view with this id but a different class
      // throws ClassCastException rather than being reported as missing.
      ImageView chapterBtnIv = ViewBindings.findChildViewById(rootView, id);
      if (chapterBtnIv == null) {
        break missingId;
      }

      id = R.id.comment_btn_iv;
      ImageView commentBtnIv = ViewBindings.findChildViewById(rootView, id);
      if (commentBtnIv == null) {
        break missingId;
      }

      id = R.id.comment_count_tv;
      TextView commentCountTv = ViewBindings.findChildViewById(rootView, id);
      if (commentCountTv == null) {
        break missingId;
      }

      id = R.id.font_change_iv;
      ImageView fontChangeIv = ViewBindings.findChildViewById(rootView, id);
      if (fontChangeIv == null) {
        break missingId;
      }

      id = R.id.iv_player;
      ImageView ivPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      PlayerProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_more_control;
      RoundTextView tvMoreControl = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreControl == null) {
        break missingId;
      }

      // These last three ids are also looked up by the player binding; here each is resolved only
      // among the descendants of this root.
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

      // The root is cast only here, after every lookup, so a root that is not a ConstraintLayout
      // passes all the id checks and then throws ClassCastException at this point.
      return new LayoutFullAiBottomViewBinding((ConstraintLayout) rootView, chapterBtnIv,
          commentBtnIv, commentCountTv, fontChangeIv, ivPlayer, progressBar, tvMoreControl,
          viewGlobalEnter, viewGlobalTaskGuide, viewSvipBanner);
    }
    // Only reached through a break; the numeric id becomes its package:type/name string so the
    // unchecked exception's message says which required view was absent, naming only the first one
    // found missing in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

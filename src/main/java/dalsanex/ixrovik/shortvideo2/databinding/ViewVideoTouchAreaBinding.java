/*
 * Gives typed, final references to the 37 child views of the view_video_touch_area layout, plus
 * its ConstraintLayout root. inflate builds the view tree from the layout resource and passes the
 * root to bind. bind looks up every child by id and either builds a binding through the
 * constructor or throws an exception naming the first id it could not find. The fields are set
 * once in the constructor and never reassigned, so callers read the views straight from the
 * binding instead of repeating id lookups.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.CustomPlayerSeekBar;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;
import dalsanex.ixrovik.widget.round.RoundLinearLayout;

/**
 * Instances are normally obtained through inflate or bind. Those are the only places here that
 * check each child exists before construction.
 */
public final class ViewVideoTouchAreaBinding implements ViewBinding {
  /**
   * The layout root, handed back by getRoot. It is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomArea;

  @NonNull
  public final ConstraintLayout clCollect;

  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ConstraintLayout clSeekbarText;

  @NonNull
  public final ConstraintLayout clSpeed;

  @NonNull
  public final RoundConstrainLayout clTopArea;

  /**
   * cpsSeekbar and cpsSeekbarTouch are two separate instances of the same seek bar class, found
   * under different ids. Setting one does not affect the other.
   */
  @NonNull
  public final CustomPlayerSeekBar cpsSeekbar;

  @NonNull
  public final CustomPlayerSeekBar cpsSeekbarTouch;

  @NonNull
  public final FrameLayout flDoubleSpeed;

  @NonNull
  public final FrameLayout flForward;

  @NonNull
  public final FrameLayout flLoadingProgressTrack;

  @NonNull
  public final FrameLayout flRewind;

  /**
   * flTopArea (id fl_top_area) is a different view from clTopArea (id cl_top_area), even though
   * both names end in TopArea.
   */
  @NonNull
  public final FrameLayout flTopArea;

  /**
   * A ConstraintLayout Group is a helper that applies visibility and elevation to all the views it
   * references. Changing visibility here can therefore show or hide several children at once.
   */
  @NonNull
  public final Group groupDoubleSpeedBtns;

  @NonNull
  public final Group groupTouchProgressText;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivForward;

  @NonNull
  public final ImageView ivPlayOrPause;

  @NonNull
  public final ImageView ivPlaylist;

  @NonNull
  public final ImageView ivRewind;

  @NonNull
  public final ImageView ivSpeed;

  @NonNull
  public final RoundLinearLayout llClearScreen;

  @NonNull
  public final LinearLayout llCollectAndComment;

  @NonNull
  public final LinearLayout llTextArea;

  @NonNull
  public final TextView tvChapterName;

  @NonNull
  public final TextView tvCollectNum;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvForward;

  @NonNull
  public final TextView tvRewind;

  @NonNull
  public final TextView tvSeparator;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTouchDuration;

  @NonNull
  public final TextView tvVideoDuration;

  /**
   * vLoadingProgressRunner and vTopGradient are typed only as View. Anything beyond View methods
   * needs a cast by the caller.
   */
  @NonNull
  public final View vLoadingProgressRunner;

  @NonNull
  public final View vTopGradient;

  /**
   * Parameters follow the same order as the fields and are stored one to one. Nothing here checks
   * them against null, so a binding built directly, not through bind, can hold nulls despite the
   * annotations.
   */
  public ViewVideoTouchAreaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomArea, @NonNull ConstraintLayout clCollect,
      @NonNull ConstraintLayout clComment, @NonNull ConstraintLayout clSeekbarText,
      @NonNull ConstraintLayout clSpeed, @NonNull RoundConstrainLayout clTopArea,
      @NonNull CustomPlayerSeekBar cpsSeekbar, @NonNull CustomPlayerSeekBar cpsSeekbarTouch,
      @NonNull FrameLayout flDoubleSpeed, @NonNull FrameLayout flForward,
      @NonNull FrameLayout flLoadingProgressTrack, @NonNull FrameLayout flRewind,
      @NonNull FrameLayout flTopArea, @NonNull Group groupDoubleSpeedBtns,
      @NonNull Group groupTouchProgressText, @NonNull ImageView ivCollect,
      @NonNull ImageView ivComment, @NonNull ImageView ivForward, @NonNull ImageView ivPlayOrPause,
      @NonNull ImageView ivPlaylist, @NonNull ImageView ivRewind, @NonNull ImageView ivSpeed,
      @NonNull RoundLinearLayout llClearScreen, @NonNull LinearLayout llCollectAndComment,
      @NonNull LinearLayout llTextArea, @NonNull TextView tvChapterName,
      @NonNull TextView tvCollectNum, @NonNull TextView tvCommentNum, @NonNull TextView tvForward,
      @NonNull TextView tvRewind, @NonNull TextView tvSeparator, @NonNull TextView tvSpeed,
      @NonNull TextView tvTitle, @NonNull TextView tvTouchDuration,
      @NonNull TextView tvVideoDuration, @NonNull View vLoadingProgressRunner,
      @NonNull View vTopGradient) {
    this.rootView = rootView;
    this.clBottomArea = clBottomArea;
    this.clCollect = clCollect;
    this.clComment = clComment;
    this.clSeekbarText = clSeekbarText;
    this.clSpeed = clSpeed;
    this.clTopArea = clTopArea;
    this.cpsSeekbar = cpsSeekbar;
    this.cpsSeekbarTouch = cpsSeekbarTouch;
    this.flDoubleSpeed = flDoubleSpeed;
    this.flForward = flForward;
    this.flLoadingProgressTrack = flLoadingProgressTrack;
    this.flRewind = flRewind;
    this.flTopArea = flTopArea;
    this.groupDoubleSpeedBtns = groupDoubleSpeedBtns;
    this.groupTouchProgressText = groupTouchProgressText;
    this.ivCollect = ivCollect;
    this.ivComment = ivComment;
    this.ivForward = ivForward;
    this.ivPlayOrPause = ivPlayOrPause;
    this.ivPlaylist = ivPlaylist;
    this.ivRewind = ivRewind;
    this.ivSpeed = ivSpeed;
    this.llClearScreen = llClearScreen;
    this.llCollectAndComment = llCollectAndComment;
    this.llTextArea = llTextArea;
    this.tvChapterName = tvChapterName;
    this.tvCollectNum = tvCollectNum;
    this.tvCommentNum = tvCommentNum;
    this.tvForward = tvForward;
    this.tvRewind = tvRewind;
    this.tvSeparator = tvSeparator;
    this.tvSpeed = tvSpeed;
    this.tvTitle = tvTitle;
    this.tvTouchDuration = tvTouchDuration;
    this.tvVideoDuration = tvVideoDuration;
    this.vLoadingProgressRunner = vLoadingProgressRunner;
    this.vTopGradient = vTopGradient;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers get the
   * layout-specific root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. If attachToParent is true,
   * parent.addView is called on it unconditionally.
   */
  @NonNull
  public static ViewVideoTouchAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach set to false even when the caller asked to attach. Passing
    // parent still lets LayoutInflater build LayoutParams that suit that parent. Attaching during
    // inflate would make LayoutInflater return the parent instead of the layout root, and bind
    // needs the layout root.
    View root = inflater.inflate(R.layout.view_video_touch_area, parent, false);
    if (attachToParent) {
      // The root is added only after inflation, so the value passed to bind is the layout's own
      // root whether or not it gets attached.
      parent.addView(root);
    }
    // If the layout resource lacks any required id, bind throws, so inflate never returns a partly
    // filled binding.
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the descendants of rootView for each id. The result is
   * assigned to a local variable typed like the matching field. Lookups run in field order, and
   * each one is checked before the next begins.
   */
  @NonNull
  public static ViewVideoTouchAreaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // id is updated before every lookup so it always names the view being searched for. For
      // example, if cl_bottom_area is found but cl_collect is not, the break leaves id equal to
      // R.id.cl_collect, and that is the name in the exception.
      id = R.id.cl_bottom_area;
      ConstraintLayout clBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (clBottomArea == null) {
        break missingId;
      }

      id = R.id.cl_collect;
      ConstraintLayout clCollect = ViewBindings.findChildViewById(rootView, id);
      if (clCollect == null) {
        break missingId;
      }

      id = R.id.cl_comment;
      ConstraintLayout clComment = ViewBindings.findChildViewById(rootView, id);
      if (clComment == null) {
        break missingId;
      }

      id = R.id.cl_seekbar_text;
      ConstraintLayout clSeekbarText = ViewBindings.findChildViewById(rootView, id);
      if (clSeekbarText == null) {
        break missingId;
      }

      id = R.id.cl_speed;
      ConstraintLayout clSpeed = ViewBindings.findChildViewById(rootView, id);
      if (clSpeed == null) {
        break missingId;
      }

      id = R.id.cl_top_area;
      // findChildViewById is generic, so a view found under this id that is not a
      // RoundConstrainLayout fails with a ClassCastException at this assignment, not with the
      // missing-view exception. The same holds for every typed local in this block.
      RoundConstrainLayout clTopArea = ViewBindings.findChildViewById(rootView, id);
      if (clTopArea == null) {
        break missingId;
      }

      id = R.id.cps_seekbar;
      CustomPlayerSeekBar cpsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (cpsSeekbar == null) {
        break missingId;
      }

      id = R.id.cps_seekbar_touch;
      CustomPlayerSeekBar cpsSeekbarTouch = ViewBindings.findChildViewById(rootView, id);
      if (cpsSeekbarTouch == null) {
        break missingId;
      }

      id = R.id.fl_double_speed;
      FrameLayout flDoubleSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flDoubleSpeed == null) {
        break missingId;
      }

      id = R.id.fl_forward;
      FrameLayout flForward = ViewBindings.findChildViewById(rootView, id);
      if (flForward == null) {
        break missingId;
      }

      id = R.id.fl_loading_progress_track;
      FrameLayout flLoadingProgressTrack = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingProgressTrack == null) {
        break missingId;
      }

      id = R.id.fl_rewind;
      FrameLayout flRewind = ViewBindings.findChildViewById(rootView, id);
      if (flRewind == null) {
        break missingId;
      }

      id = R.id.fl_top_area;
      FrameLayout flTopArea = ViewBindings.findChildViewById(rootView, id);
      if (flTopArea == null) {
        break missingId;
      }

      id = R.id.group_double_speed_btns;
      // Group helpers are looked up like ordinary child views, so a layout without this id fails
      // here just like a missing visible view.
      Group groupDoubleSpeedBtns = ViewBindings.findChildViewById(rootView, id);
      if (groupDoubleSpeedBtns == null) {
        break missingId;
      }

      id = R.id.group_touch_progress_text;
      Group groupTouchProgressText = ViewBindings.findChildViewById(rootView, id);
      if (groupTouchProgressText == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_comment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.iv_forward;
      ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.iv_play_or_pause;
      ImageView ivPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOrPause == null) {
        break missingId;
      }

      id = R.id.iv_playlist;
      ImageView ivPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaylist == null) {
        break missingId;
      }

      id = R.id.iv_rewind;
      ImageView ivRewind = ViewBindings.findChildViewById(rootView, id);
      if (ivRewind == null) {
        break missingId;
      }

      id = R.id.iv_speed;
      ImageView ivSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeed == null) {
        break missingId;
      }

      id = R.id.ll_clear_screen;
      RoundLinearLayout llClearScreen = ViewBindings.findChildViewById(rootView, id);
      if (llClearScreen == null) {
        break missingId;
      }

      id = R.id.ll_collect_and_comment;
      LinearLayout llCollectAndComment = ViewBindings.findChildViewById(rootView, id);
      if (llCollectAndComment == null) {
        break missingId;
      }

      id = R.id.ll_text_area;
      LinearLayout llTextArea = ViewBindings.findChildViewById(rootView, id);
      if (llTextArea == null) {
        break missingId;
      }

      id = R.id.tv_chapter_name;
      TextView tvChapterName = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterName == null) {
        break missingId;
      }

      id = R.id.tv_collect_num;
      TextView tvCollectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectNum == null) {
        break missingId;
      }

      id = R.id.tv_comment_num;
      TextView tvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tv_forward;
      TextView tvForward = ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
        break missingId;
      }

      id = R.id.tv_rewind;
      TextView tvRewind = ViewBindings.findChildViewById(rootView, id);
      if (tvRewind == null) {
        break missingId;
      }

      id = R.id.tv_separator;
      TextView tvSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tvSeparator == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_touch_duration;
      TextView tvTouchDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTouchDuration == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      TextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.v_loading_progress_runner;
      View vLoadingProgressRunner = ViewBindings.findChildViewById(rootView, id);
      if (vLoadingProgressRunner == null) {
        break missingId;
      }

      id = R.id.v_top_gradient;
      View vTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (vTopGradient == null) {
        break missingId;
      }

      // Reached only when all 37 lookups returned non-null. rootView itself is cast to
      // ConstraintLayout, so passing a root of any other type throws ClassCastException even after
      // every child is found.
      return new ViewVideoTouchAreaBinding((ConstraintLayout) rootView, clBottomArea, clCollect,
          clComment, clSeekbarText, clSpeed, clTopArea, cpsSeekbar, cpsSeekbarTouch, flDoubleSpeed,
          flForward, flLoadingProgressTrack, flRewind, flTopArea, groupDoubleSpeedBtns,
          groupTouchProgressText, ivCollect, ivComment, ivForward, ivPlayOrPause, ivPlaylist,
          ivRewind, ivSpeed, llClearScreen, llCollectAndComment, llTextArea, tvChapterName,
          tvCollectNum, tvCommentNum, tvForward, tvRewind, tvSeparator, tvSpeed, tvTitle,
          tvTouchDuration, tvVideoDuration, vLoadingProgressRunner, vTopGradient);
    }
    // Only control flow that broke out of the labeled block gets here. getResourceName turns the
    // numeric id into its package:type/entry name, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind either yields a fully populated binding or
    // stops the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

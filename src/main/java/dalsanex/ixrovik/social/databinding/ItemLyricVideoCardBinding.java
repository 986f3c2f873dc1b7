/*
 * Holds typed references to the views of the lyric video card layout. bind() finds each required
 * child by id, in order: the cover container, the background and cover images, the four text views
 * and the mask. It stops at the first lookup that returns null and throws a NullPointerException
 * naming that id. The root must be a LinearLayout, because it is cast once for rootView and again
 * for contentLayout. ActivityShareLyricVideoBinding calls this bind on its card child, so a
 * failure here also aborts the outer binding.
 */
package dalsanex.ixrovik.social.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.social.R;
import dalsanex.ixrovik.widget.GlideImageView;

import com.google.android.material.imageview.ShapeableImageView;

public final class ItemLyricVideoCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout coverLayout;

  @NonNull
  public final ShapeableImageView bgImage;

  @NonNull
  public final GlideImageView coverImage;

  /**
   * This is the same object as rootView, not a separate child, so changes made through either
   * field affect one view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final TextView chapterName;

  @NonNull
  public final TextView disabledTip;

  @NonNull
  public final TextView label;

  /**
   * Declared as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View maskView;

  public ItemLyricVideoCardBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout coverLayout, @NonNull ShapeableImageView bgImage,
      @NonNull GlideImageView coverImage, @NonNull LinearLayout contentLayout,
      @NonNull TextView bookName, @NonNull TextView chapterName, @NonNull TextView disabledTip,
      @NonNull TextView label, @NonNull View maskView) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
    this.bgImage = bgImage;
    this.coverImage = coverImage;
    this.contentLayout = contentLayout;
    this.bookName = bookName;
    this.chapterName = chapterName;
    this.disabledTip = disabledTip;
    this.label = label;
    this.maskView = maskView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLyricVideoCardBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the failure path below reports exactly the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.fl_lyric_video_cover;
      ConstraintLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.iv_lyric_video_bg;
      ShapeableImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.iv_lyric_video_cover;
      GlideImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The root is cast without any id check, so a root of another type throws a
      // ClassCastException at this point.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.tv_lyric_video_book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.tv_lyric_video_chapter_name;
      TextView chapterName = ViewBindings.findChildViewById(rootView, id);
      if (chapterName == null) {
        break missingId;
      }

      id = R.id.tv_lyric_video_disabled_tip;
      TextView disabledTip = ViewBindings.findChildViewById(rootView, id);
      if (disabledTip == null) {
        break missingId;
      }

      id = R.id.tv_lyric_video_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.view_lyric_video_mask;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as contentLayout.
      return new ItemLyricVideoCardBinding((LinearLayout) rootView, coverLayout, bgImage,
          coverImage, contentLayout, bookName, chapterName, disabledTip, label, maskView);
    }
    // Resolves the id through the root's resources into its full name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds layout_player_svip_banner, a ConstraintLayout root with thirteen required children: two
 * ConstraintLayout groups, a FrameLayout, two image views, six text views and two plain View
 * items. Field names split these into an icon-style set and a simple set, each with its own title,
 * subtitle and button text views, but bind treats all thirteen alike. inflate creates the tree
 * detached, optionally adds it to parent and calls bind. bind requires every child in a fixed
 * order and throws naming the first one missing, so a layout that drops either set cannot be bound
 * at all.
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

public final class LayoutPlayerSvipBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The two ConstraintLayout children are looked up by their own ids, separately from the root, so
   * neither field refers to rootView.
   */
  @NonNull
  public final ConstraintLayout clStyleIcon;

  @NonNull
  public final ConstraintLayout clStyleSimple;

  @NonNull
  public final FrameLayout flIconContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSimpleIcon;

  @NonNull
  public final TextView tvIconStyleBtn;

  @NonNull
  public final TextView tvIconStyleSubtitle;

  @NonNull
  public final TextView tvIconStyleTitle;

  @NonNull
  public final TextView tvSimpleBtn;

  @NonNull
  public final TextView tvSimpleSubtitle;

  @NonNull
  public final TextView tvSimpleTitle;

  /**
   * viewIconBg and viewIconStyleBg are plain View fields. For the typed fields, a child with the
   * right id but a different class fails with ClassCastException when assigned in bind, while
   * these two accept any class.
   */
  @NonNull
  public final View viewIconBg;

  @NonNull
  public final View viewIconStyleBg;

  /**
   * Takes fourteen views with no checks. Six of them are TextView in a row, so an argument swap in
   * bind's call would compile and put the views into the wrong fields without any error.
   */
  public LayoutPlayerSvipBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clStyleIcon, @NonNull ConstraintLayout clStyleSimple,
      @NonNull FrameLayout flIconContainer, @NonNull ImageView ivIcon,
      @NonNull ImageView ivSimpleIcon, @NonNull TextView tvIconStyleBtn,
      @NonNull TextView tvIconStyleSubtitle, @NonNull TextView tvIconStyleTitle,
      @NonNull TextView tvSimpleBtn, @NonNull TextView tvSimpleSubtitle,
      @NonNull TextView tvSimpleTitle, @NonNull View viewIconBg, @NonNull View viewIconStyleBg) {
    this.rootView = rootView;
    this.clStyleIcon = clStyleIcon;
    this.clStyleSimple = clStyleSimple;
    this.flIconContainer = flIconContainer;
    this.ivIcon = ivIcon;
    this.ivSimpleIcon = ivSimpleIcon;
    this.tvIconStyleBtn = tvIconStyleBtn;
    this.tvIconStyleSubtitle = tvIconStyleSubtitle;
    this.tvIconStyleTitle = tvIconStyleTitle;
    this.tvSimpleBtn = tvSimpleBtn;
    this.tvSimpleSubtitle = tvSimpleSubtitle;
    this.tvSimpleTitle = tvSimpleTitle;
    this.viewIconBg = viewIconBg;
    this.viewIconStyleBg = viewIconStyleBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerSvipBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, while parent still supplies its layout
    // params.
    View root = inflater.inflate(R.layout.layout_player_svip_banner, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerSvipBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Thirteen lookups run in this order, and the first null ends the search. For example, with
    // tv_simple_btn and view_icon_bg both absent, tv_simple_btn is checked earlier and is the one
    // reported.
    missingId: {
      id = R.id.cl_style_icon;
      ConstraintLayout clStyleIcon = ViewBindings.findChildViewById(rootView, id);
      if (clStyleIcon == null) {
        break missingId;
      }

      id = R.id.cl_style_simple;
      ConstraintLayout clStyleSimple = ViewBindings.findChildViewById(rootView, id);
      if (clStyleSimple == null) {
        break missingId;
      }

      id = R.id.fl_icon_container;
      FrameLayout flIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_simple_icon;
      ImageView ivSimpleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleIcon == null) {
        break missingId;
      }

      id = R.id.tv_icon_style_btn;
      TextView tvIconStyleBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvIconStyleBtn == null) {
        break missingId;
      }

      id = R.id.tv_icon_style_subtitle;
      TextView tvIconStyleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIconStyleSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_icon_style_title;
      TextView tvIconStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIconStyleTitle == null) {
        break missingId;
      }

      id = R.id.tv_simple_btn;
      TextView tvSimpleBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleBtn == null) {
        break missingId;
      }

      id = R.id.tv_simple_subtitle;
      TextView tvSimpleSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_simple_title;
      TextView tvSimpleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSimpleTitle == null) {
        break missingId;
      }

      id = R.id.view_icon_bg;
      View viewIconBg = ViewBindings.findChildViewById(rootView, id);
      if (viewIconBg == null) {
        break missingId;
      }

      id = R.id.view_icon_style_bg;
      View viewIconStyleBg = ViewBindings.findChildViewById(rootView, id);
      if (viewIconStyleBg == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups succeed, so a wrong root type surfaces
      // only when every child is present.
      return new LayoutPlayerSvipBannerBinding((ConstraintLayout) rootView, clStyleIcon,
          clStyleSimple, flIconContainer, ivIcon, ivSimpleIcon, tvIconStyleBtn,
          tvIconStyleSubtitle, tvIconStyleTitle, tvSimpleBtn, tvSimpleSubtitle, tvSimpleTitle,
          viewIconBg, viewIconStyleBg);
    }
    // id still has the value set just before the failed lookup, because each assignment comes
    // before its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the eighteen views that the ad layout must contain below its
 * ConstraintLayout root, so callers reach them without repeated lookups. inflate builds the layout
 * and hands the new tree to bind, and bind can also wrap a tree inflated elsewhere. bind either
 * finds every view and calls the constructor, or stops at the first absent one and throws. Most
 * views come in pairs whose second member carries a Default suffix, such as tvTitle and
 * tvTitleDefault, and each member of a pair is looked up on its own.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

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

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;
import dalsanex.ixrovik.widget.round.RoundImageView;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class VhAdBinding implements ViewBinding {
  /**
   * The layout's root; getRoot returns this same object, and bind obtains it by casting the view
   * it was given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundConstrainLayout clAdCard;

  @NonNull
  public final ConstraintLayout clAdCardDefault;

  @NonNull
  public final RoundConstrainLayout clAdContent;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final FrameLayout flAdController;

  @NonNull
  public final FrameLayout flSwipeTip;

  @NonNull
  public final RoundImageView ivLogo;

  @NonNull
  public final RoundImageView ivLogoDefault;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final TextView tvAd;

  @NonNull
  public final TextView tvAdDefault;

  @NonNull
  public final RoundTextView tvBtn;

  @NonNull
  public final RoundTextView tvBtnDefault;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescDefault;

  @NonNull
  public final TextView tvSwipeTip;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleDefault;

  /**
   * Stores the views exactly as passed and performs no lookup or null check itself, so a direct
   * caller must supply matching views, while bind passes only views it has already found.
   */
  public VhAdBinding(@NonNull ConstraintLayout rootView, @NonNull RoundConstrainLayout clAdCard,
      @NonNull ConstraintLayout clAdCardDefault, @NonNull RoundConstrainLayout clAdContent,
      @NonNull FrameLayout flAdContainer, @NonNull FrameLayout flAdController,
      @NonNull FrameLayout flSwipeTip, @NonNull RoundImageView ivLogo,
      @NonNull RoundImageView ivLogoDefault, @NonNull ImageView ivPlay, @NonNull TextView tvAd,
      @NonNull TextView tvAdDefault, @NonNull RoundTextView tvBtn,
      @NonNull RoundTextView tvBtnDefault, @NonNull TextView tvDesc,
      @NonNull TextView tvDescDefault, @NonNull TextView tvSwipeTip, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleDefault) {
    this.rootView = rootView;
    this.clAdCard = clAdCard;
    this.clAdCardDefault = clAdCardDefault;
    this.clAdContent = clAdContent;
    this.flAdContainer = flAdContainer;
    this.flAdController = flAdController;
    this.flSwipeTip = flSwipeTip;
    this.ivLogo = ivLogo;
    this.ivLogoDefault = ivLogoDefault;
    this.ivPlay = ivPlay;
    this.tvAd = tvAd;
    this.tvAdDefault = tvAdDefault;
    this.tvBtn = tvBtn;
    this.tvBtnDefault = tvBtnDefault;
    this.tvDesc = tvDesc;
    this.tvDescDefault = tvDescDefault;
    this.tvSwipeTip = tvSwipeTip;
    this.tvTitle = tvTitle;
    this.tvTitleDefault = tvTitleDefault;
  }

  /**
   * Required by ViewBinding; returns the stored root instead of searching, so repeated calls cost
   * nothing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because addView is then
   * called on it.
   */
  @NonNull
  public static VhAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters for the root,
    // and it returns the inflated root itself, which is what bind needs; attaching is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.vh_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Looks up each required id in a fixed order, and the first one not found ends the search; if
   * both tv_btn and tv_title are absent, the error names tv_btn because it is checked earlier.
   */
  @NonNull
  public static VhAdBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still holds the id that failed, and
    // the code after the block turns it into the error message.
    int id;
    // Labeled block: any break jumps past the return to the throw, so reaching the constructor
    // call means all eighteen lookups succeeded.
    missingId: {
      id = R.id.cl_ad_card;
      RoundConstrainLayout clAdCard = ViewBindings.findChildViewById(rootView, id);
      if (clAdCard == null) {
        break missingId;
      }

      id = R.id.cl_ad_card_default;
      ConstraintLayout clAdCardDefault = ViewBindings.findChildViewById(rootView, id);
      if (clAdCardDefault == null) {
        break missingId;
      }

      id = R.id.cl_ad_content;
      RoundConstrainLayout clAdContent = ViewBindings.findChildViewById(rootView, id);
      if (clAdContent == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.fl_ad_controller;
      FrameLayout flAdController = ViewBindings.findChildViewById(rootView, id);
      if (flAdController == null) {
        break missingId;
      }

      id = R.id.fl_swipe_tip;
      FrameLayout flSwipeTip = ViewBindings.findChildViewById(rootView, id);
      if (flSwipeTip == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      RoundImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_logo_default;
      RoundImageView ivLogoDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoDefault == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.tv_ad;
      TextView tvAd = ViewBindings.findChildViewById(rootView, id);
      if (tvAd == null) {
        break missingId;
      }

      id = R.id.tv_ad_default;
      TextView tvAdDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDefault == null) {
        break missingId;
      }

      id = R.id.tv_btn;
      RoundTextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tv_btn_default;
      RoundTextView tvBtnDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDefault == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_desc_default;
      TextView tvDescDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDescDefault == null) {
        break missingId;
      }

      id = R.id.tv_swipe_tip;
      TextView tvSwipeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_default;
      TextView tvTitleDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDefault == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout, even after
      // every child was found.
      return new VhAdBinding((ConstraintLayout) rootView, clAdCard, clAdCardDefault, clAdContent,
          flAdContainer, flAdController, flSwipeTip, ivLogo, ivLogoDefault, ivPlay, tvAd,
          tvAdDefault, tvBtn, tvBtnDefault, tvDesc, tvDescDefault, tvSwipeTip, tvTitle,
          tvTitleDefault);
    }
    // Converts the numeric id to its resource name, so the message identifies the missing view by
    // name instead of by raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException at bind time, instead of later when a null
    // field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

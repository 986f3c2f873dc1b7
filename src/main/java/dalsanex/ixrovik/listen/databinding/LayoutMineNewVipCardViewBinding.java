/*
 * Gives typed access to each view of the new VIP card layout, so callers reach every child without
 * searching the tree again. inflate builds the view tree from the layout resource, adds it to a
 * parent if asked, and always passes it to bind. bind looks up each required child under the root
 * by ID and hands all of them to the constructor. After that the object only holds final
 * references and keeps no other state. If any required child is absent, bind throws before a
 * binding exists, and the message names the missing ID.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.comment.ui.widget.AnchorIdentifyView;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageAssetsView;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageCardMenuView;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageListenAssetsView;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePagePendingOrderEntranceViewV2;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageRechargeView;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageRightFlipperAdView;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageTopAdView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;

/**
 * Every field is final and set once in the constructor. rootView is the top-level
 * ConstraintLayout, and each other field is a descendant that bind found by ID.
 */
public final class LayoutMineNewVipCardViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;
  @NonNull
  public final CardView cardBg;
  @NonNull
  public final FrameLayout cardContainer;
  @NonNull
  public final FrameLayout rechargeContainer;
  @NonNull
  public final MinePageTopAdView topAd;
  @NonNull
  public final MinePageAssetsView assets;
  @NonNull
  public final MinePageListenAssetsView listenAssets;
  @NonNull
  public final MinePageCardMenuView cardMenu;
  /**
   * This field and the next five are typed only as View, so through the binding they offer only
   * base View operations.
   */
  @NonNull
  public final View newVipCardBg;
  @NonNull
  public final View newVipCardTag;
  @NonNull
  public final View shadow;
  @NonNull
  public final View cardRightBg;
  @NonNull
  public final View bottomBg;
  @NonNull
  public final View line;
  @NonNull
  public final MinePageRechargeView recharge;
  @NonNull
  public final MinePageRightFlipperAdView adRight;
  @NonNull
  public final AnchorIdentifyView userIdentify;
  @NonNull
  public final ImageView decorationIcon;
  @NonNull
  public final GlideImageView iconImage;
  @NonNull
  public final ConstraintLayout newCardContainer;
  @NonNull
  public final TextView nickName;
  @NonNull
  public final TextView vipCenter;
  @NonNull
  public final MinePagePendingOrderEntranceViewV2 pendingOrderEntrance;

  /**
   * Parameters follow the order in which bind looks the views up, not the field order, and bind
   * passes them by position. Several parameters share the type View or FrameLayout, so swapping
   * two of them still compiles but puts the wrong view in a field.
   */
  public LayoutMineNewVipCardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardBg, @NonNull MinePagePendingOrderEntranceViewV2 pendingOrderEntrance,
      @NonNull FrameLayout cardContainer, @NonNull FrameLayout rechargeContainer,
      @NonNull ImageView decorationIcon, @NonNull GlideImageView iconImage,
      @NonNull AnchorIdentifyView userIdentify, @NonNull ConstraintLayout newCardContainer,
      @NonNull TextView nickName, @NonNull TextView vipCenter,
      @NonNull MinePageRightFlipperAdView adRight, @NonNull MinePageAssetsView assets,
      @NonNull View bottomBg, @NonNull MinePageCardMenuView cardMenu, @NonNull View cardRightBg,
      @NonNull View line, @NonNull MinePageListenAssetsView listenAssets,
      @NonNull View newVipCardBg, @NonNull View newVipCardTag,
      @NonNull MinePageRechargeView recharge, @NonNull View shadow,
      @NonNull MinePageTopAdView topAd) {
    this.rootView = rootView;
    this.cardBg = cardBg;
    this.cardContainer = cardContainer;
    this.rechargeContainer = rechargeContainer;
    this.topAd = topAd;
    this.assets = assets;
    this.listenAssets = listenAssets;
    this.cardMenu = cardMenu;
    this.newVipCardBg = newVipCardBg;
    this.newVipCardTag = newVipCardTag;
    this.shadow = shadow;
    this.cardRightBg = cardRightBg;
    this.bottomBg = bottomBg;
    this.line = line;
    this.recharge = recharge;
    this.adRight = adRight;
    this.userIdentify = userIdentify;
    this.decorationIcon = decorationIcon;
    this.iconImage = iconImage;
    this.newCardContainer = newCardContainer;
    this.nickName = nickName;
    this.vipCenter = vipCenter;
    this.pendingOrderEntrance = pendingOrderEntrance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout the constructor received, which is the root of the
    // inflated layout.
    return rootView;
  }

  /**
   * The view is always inflated unattached and attached afterwards by hand. Passing attachToParent
   * as true requires a non-null parent, because addView is called on it. Every result goes through
   * bind, so a layout without a required ID fails here as well.
   */
  @NonNull
  public static LayoutMineNewVipCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets LayoutInflater use it to build layout
    // params for the root without adding the view yet.
    View root = inflater.inflate(R.layout.layout_mine_new_vip_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's ConstraintLayout root. ViewBindings.findChildViewById searches
   * the root's children and their descendants but never the root itself.
   */
  @NonNull
  public static LayoutMineNewVipCardViewBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the ID that was not
    // found.
    int id;
    // A failed lookup breaks out of this labelled block to the error path below. Getting past
    // every check means all views were found, and the method returns inside the block.
    missingId: {
      id = R.id.card_new_vip_card_bg;
      // Checks run in this fixed order and stop at the first miss, so when several views are
      // absent only the earliest one in this sequence is reported.
      CardView cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      id = R.id.entrance_pending_order;
      MinePagePendingOrderEntranceViewV2 pendingOrderEntrance = ViewBindings.findChildViewById(rootView, id);
      if (pendingOrderEntrance == null) {
        break missingId;
      }

      id = R.id.fl_card_container;
      FrameLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.fl_recharge_container;
      FrameLayout rechargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (rechargeContainer == null) {
        break missingId;
      }

      id = R.id.iv_decoration;
      ImageView decorationIcon = ViewBindings.findChildViewById(rootView, id);
      if (decorationIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      GlideImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.iv_user_identify;
      AnchorIdentifyView userIdentify = ViewBindings.findChildViewById(rootView, id);
      if (userIdentify == null) {
        break missingId;
      }

      id = R.id.new_card_container;
      ConstraintLayout newCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (newCardContainer == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.tv_vip_center;
      TextView vipCenter = ViewBindings.findChildViewById(rootView, id);
      if (vipCenter == null) {
        break missingId;
      }

      id = R.id.view_ad_right;
      MinePageRightFlipperAdView adRight = ViewBindings.findChildViewById(rootView, id);
      if (adRight == null) {
        break missingId;
      }

      id = R.id.view_assets;
      MinePageAssetsView assets = ViewBindings.findChildViewById(rootView, id);
      if (assets == null) {
        break missingId;
      }

      id = R.id.view_bottom_bg;
      View bottomBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.view_card_menu;
      MinePageCardMenuView cardMenu = ViewBindings.findChildViewById(rootView, id);
      if (cardMenu == null) {
        break missingId;
      }

      id = R.id.view_card_right_bg;
      View cardRightBg = ViewBindings.findChildViewById(rootView, id);
      if (cardRightBg == null) {
        break missingId;
      }

      id = R.id.view_line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.view_listen_assets;
      MinePageListenAssetsView listenAssets = ViewBindings.findChildViewById(rootView, id);
      if (listenAssets == null) {
        break missingId;
      }

      id = R.id.view_new_vip_card_bg;
      View newVipCardBg = ViewBindings.findChildViewById(rootView, id);
      if (newVipCardBg == null) {
        break missingId;
      }

      id = R.id.view_new_vip_card_tag;
      View newVipCardTag = ViewBindings.findChildViewById(rootView, id);
      if (newVipCardTag == null) {
        break missingId;
      }

      id = R.id.view_recharge;
      MinePageRechargeView recharge = ViewBindings.findChildViewById(rootView, id);
      if (recharge == null) {
        break missingId;
      }

      id = R.id.view_shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.view_top_ad;
      MinePageTopAdView topAd = ViewBindings.findChildViewById(rootView, id);
      if (topAd == null) {
        break missingId;
      }

      // The cast to ConstraintLayout still runs after all lookups succeed, so a root of another
      // type throws ClassCastException here instead of the missing-view exception.
      return new LayoutMineNewVipCardViewBinding((ConstraintLayout) rootView, cardBg,
          pendingOrderEntrance, cardContainer, rechargeContainer, decorationIcon, iconImage,
          userIdentify, newCardContainer, nickName, vipCenter, adRight, assets, bottomBg,
          cardMenu, cardRightBg, line, listenAssets, newVipCardBg, newVipCardTag, recharge,
          shadow, topAd);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form. For example, if
    // only view_top_ad is absent, the message ends with the name for R.id.view_top_ad.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

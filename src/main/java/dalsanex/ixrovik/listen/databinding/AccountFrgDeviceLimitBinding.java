/*
 * Holds the views of a device-limit dialog layout, which has a FrameLayout root. The dialog has a
 * close icon, a title, a message, a single button, and a two-button row split by a divider. There
 * is only bind, so callers inflate the layout themselves and pass in its root. bind checks the
 * eight required children in a fixed order and throws a NullPointerException naming the first one
 * that is missing. The three getters return the same objects as the matching public fields, so
 * reading either way gives the same view.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class AccountFrgDeviceLimitBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout twoButtonsLayout;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView rightButton;

  @NonNull
  public final TextView singleButton;

  @NonNull
  public final TextView titleText;

  /**
   * A plain View, because only its presence and layout matter to the binding, not a widget type.
   */
  @NonNull
  public final View verticalDivider;

  public AccountFrgDeviceLimitBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeIcon, @NonNull LinearLayout twoButtonsLayout,
      @NonNull TextView leftButton, @NonNull TextView messageText, @NonNull TextView rightButton,
      @NonNull TextView singleButton, @NonNull TextView titleText, @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.twoButtonsLayout = twoButtonsLayout;
    this.leftButton = leftButton;
    this.messageText = messageText;
    this.rightButton = rightButton;
    this.singleButton = singleButton;
    this.titleText = titleText;
    this.verticalDivider = verticalDivider;
  }

  /**
   * Returns the same object as singleButton.
   */
  public TextView getTvSingleButton() {
    return singleButton;
  }

  /**
   * Returns the same object as twoButtonsLayout.
   */
  public LinearLayout getLlTwoButtons() {
    return twoButtonsLayout;
  }

  /**
   * Returns the same object as rightButton.
   */
  public TextView getTvRightButton() {
    return rightButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFrgDeviceLimitBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, from close icon to divider. If several views are missing,
    // only the first in this order is reported.
    missingId: {
      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ll_two_buttons;
      LinearLayout twoButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (twoButtonsLayout == null) {
        break missingId;
      }

      id = R.id.tv_left_button;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_right_button;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tv_single_button;
      TextView singleButton = ViewBindings.findChildViewById(rootView, id);
      if (singleButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.vertical_divider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout, otherwise a ClassCastException is
      // thrown.
      return new AccountFrgDeviceLimitBinding((FrameLayout) rootView, closeIcon, twoButtonsLayout,
          leftButton, messageText, rightButton, singleButton, titleText, verticalDivider);
    }
    // Reached only through a break. At that point id holds the first child that could not be
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

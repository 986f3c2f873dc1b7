/*
 * Binds a list-row layout for one logged-in device, with a ConstraintLayout root. The row holds an
 * action frame, a container, a device name, login info, and two RoundTextViews for the
 * current-device badge and for delete. There is no inflate, so callers inflate the row, for
 * example in an adapter, and pass its root to bind. bind looks up six required children in turn
 * and throws a NullPointerException naming the first one absent.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class AccountItemLoginDeviceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout actionLayout;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final RoundTextView currentDeviceText;

  @NonNull
  public final RoundTextView deleteText;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final TextView loginInfoText;

  public AccountItemLoginDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout actionLayout, @NonNull LinearLayout containerLayout,
      @NonNull RoundTextView currentDeviceText, @NonNull RoundTextView deleteText,
      @NonNull TextView deviceNameText, @NonNull TextView loginInfoText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.containerLayout = containerLayout;
    this.currentDeviceText = currentDeviceText;
    this.deleteText = deleteText;
    this.deviceNameText = deviceNameText;
    this.loginInfoText = loginInfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemLoginDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves id set to that view's ID and jumps past the return, so only the
    // first missing view is reported.
    missingId: {
      id = R.id.fl_action;
      FrameLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.tv_current_device;
      RoundTextView currentDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (currentDeviceText == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      RoundTextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameText == null) {
        break missingId;
      }

      id = R.id.tv_login_info;
      TextView loginInfoText = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoText == null) {
        break missingId;
      }

      // The cast needs the row's root to be a ConstraintLayout, otherwise a ClassCastException is
      // thrown.
      return new AccountItemLoginDeviceBinding((ConstraintLayout) rootView, actionLayout,
          containerLayout, currentDeviceText, deleteText, deviceNameText, loginInfoText);
    }
    // The exception carries the readable package:id/name instead of the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a header row with a LinearLayout root that shows a device count, a member tip inside its
 * own LinearLayout, and an upgrade-limit RoundTextView. Callers inflate the row and pass its root
 * to bind. bind checks the four required children in order and throws a NullPointerException
 * naming the first one missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class AccountItemLoginDeviceCountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout memberTipLayout;

  @NonNull
  public final TextView deviceCountText;

  @NonNull
  public final TextView memberTipText;

  @NonNull
  public final RoundTextView upgradeLimitText;

  public AccountItemLoginDeviceCountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout memberTipLayout, @NonNull TextView deviceCountText,
      @NonNull TextView memberTipText, @NonNull RoundTextView upgradeLimitText) {
    this.rootView = rootView;
    this.memberTipLayout = memberTipLayout;
    this.deviceCountText = deviceCountText;
    this.memberTipText = memberTipText;
    this.upgradeLimitText = upgradeLimitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemLoginDeviceCountBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to that view's ID. Later views are not checked.
    missingId: {
      id = R.id.ll_member_tip;
      LinearLayout memberTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberTipLayout == null) {
        break missingId;
      }

      id = R.id.tv_device_count;
      TextView deviceCountText = ViewBindings.findChildViewById(rootView, id);
      if (deviceCountText == null) {
        break missingId;
      }

      id = R.id.tv_member_tip;
      TextView memberTipText = ViewBindings.findChildViewById(rootView, id);
      if (memberTipText == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_limit;
      RoundTextView upgradeLimitText = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLimitText == null) {
        break missingId;
      }

      // The cast needs the row's root to be a LinearLayout, otherwise a ClassCastException is
      // thrown.
      return new AccountItemLoginDeviceCountBinding((LinearLayout) rootView, memberTipLayout,
          deviceCountText, memberTipText, upgradeLimitText);
    }
    // Turns the failed numeric ID into its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout whose root is a RoundLinearLayout holding an icon ImageView and a TextView. bind
 * finds the two children by id and uses the root view itself as container. There is no inflate
 * method here, so callers must pass an already inflated root to bind.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.round.RoundLinearLayout;

public final class ViewVipToastBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final ImageView ivVipIcon;

  /**
   * The same object as rootView; bind assigns both from the one view it is given.
   */
  @NonNull
  public final RoundLinearLayout container;

  @NonNull
  public final TextView tvVipToastText;

  public ViewVipToastBinding(@NonNull RoundLinearLayout rootView, @NonNull ImageView ivVipIcon,
      @NonNull RoundLinearLayout container, @NonNull TextView tvVipToastText) {
    this.rootView = rootView;
    this.ivVipIcon = ivVipIcon;
    this.container = container;
    this.tvVipToastText = tvVipToastText;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVipToastBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.iv_vip_icon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      // container is not looked up by id, so it can never be the missing view. A root of another
      // type fails this cast with ClassCastException.
      RoundLinearLayout container = (RoundLinearLayout) rootView;

      id = R.id.tv_vip_toast_text;
      TextView tvVipToastText = ViewBindings.findChildViewById(rootView, id);
      if (tvVipToastText == null) {
        break missingId;
      }

      return new ViewVipToastBinding((RoundLinearLayout) rootView, ivVipIcon, container,
          tvVipToastText);
    }
    // Only iv_vip_icon or tv_vip_toast_text can end up in this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the listen-assets layout: a ConstraintLayout root with four TextViews and
 * one VipSymbolView. inflate builds the tree and passes it to bind. bind finds each child by ID in
 * a fixed order and builds the binding, or throws with the resource name of the first ID it cannot
 * find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.vip.widget.VipSymbolView;
import dalsanex.ixrovik.pro.R;

public final class LayoutMinePageListenAssetsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;
  /**
   * The field names carry tv or view prefixes that the matching constructor parameters lack. Each
   * parameter is copied into its prefixed field in the constructor.
   */
  @NonNull
  public final TextView tvAccountLine;
  @NonNull
  public final TextView tvLastAccount;
  @NonNull
  public final TextView tvListenHour;
  /**
   * Filled from the view with R.id.tv_new_medal.
   */
  @NonNull
  public final TextView newMedal;
  @NonNull
  public final VipSymbolView viewVipEntrance;

  /**
   * The four TextView parameters share one type and are passed by position from bind. Reordering
   * them would compile and silently mix up which text field each reference points to.
   */
  public LayoutMinePageListenAssetsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountLine, @NonNull TextView lastAccount, @NonNull TextView listenHour,
      @NonNull TextView newMedal, @NonNull VipSymbolView vipEntrance) {
    this.rootView = rootView;
    this.tvAccountLine = accountLine;
    this.tvLastAccount = lastAccount;
    this.tvListenHour = listenHour;
    this.newMedal = newMedal;
    this.viewVipEntrance = vipEntrance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePageListenAssetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params. The view is added by hand
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_mine_page_listen_assets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMinePageListenAssetsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that view's ID, and the code
    // after the block reports it.
    missingId: {
      id = R.id.tv_account_line;
      TextView accountLine = ViewBindings.findChildViewById(rootView, id);
      if (accountLine == null) {
        break missingId;
      }

      id = R.id.tv_last_account;
      TextView lastAccount = ViewBindings.findChildViewById(rootView, id);
      if (lastAccount == null) {
        break missingId;
      }

      id = R.id.tv_listen_hour;
      TextView listenHour = ViewBindings.findChildViewById(rootView, id);
      if (listenHour == null) {
        break missingId;
      }

      id = R.id.tv_new_medal;
      TextView newMedal = ViewBindings.findChildViewById(rootView, id);
      if (newMedal == null) {
        break missingId;
      }

      id = R.id.view_vip_entrance;
      VipSymbolView vipEntrance = ViewBindings.findChildViewById(rootView, id);
      if (vipEntrance == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, and findChildViewById never returns
      // the root itself.
      return new LayoutMinePageListenAssetsBinding((ConstraintLayout) rootView, accountLine,
          lastAccount, listenHour, newMedal, vipEntrance);
    }
    // Only the first missing view in lookup order appears in the message, even if later ones are
    // absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

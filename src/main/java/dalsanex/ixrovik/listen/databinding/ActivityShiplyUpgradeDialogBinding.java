/*
 * Gives typed access to the four text views of the upgrade popup layout, checked once when bound.
 * The inflate methods build the layout and hand its root to bind, which looks up each required
 * child by id and throws, naming the first one absent. The constructor is private and reached only
 * from bind after all four lookups succeed, so a binding object always holds every view.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/**
 * Typed handle over activity_shiply_upgrade_dialog: the title, the description and the two
 * buttons of the upgrade popup.
 */
public final class ActivityShiplyUpgradeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeUpgrade;

  @NonNull
  public final TextView immediateUpgrade;

  @NonNull
  public final TextView upgradeDescription;

  @NonNull
  public final TextView upgradeTitle;

  private ActivityShiplyUpgradeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView closeUpgrade, @NonNull TextView immediateUpgrade,
      @NonNull TextView upgradeDescription, @NonNull TextView upgradeTitle) {
    this.rootView = rootView;
    this.closeUpgrade = closeUpgrade;
    this.immediateUpgrade = immediateUpgrade;
    this.upgradeDescription = upgradeDescription;
    this.upgradeTitle = upgradeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShiplyUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShiplyUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached: the parent, when given, only supplies layout params, and the view is
    // added below only on request.
    View root = inflater.inflate(R.layout.activity_shiply_upgrade_dialog, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShiplyUpgradeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id, so
    // the code after it can name that view.
    missingId: {
      id = R.id.close_upgrade;
      TextView closeUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (closeUpgrade == null) {
        break missingId;
      }

      id = R.id.immediate_upgrade;
      TextView immediateUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (immediateUpgrade == null) {
        break missingId;
      }

      id = R.id.upgrade_description;
      TextView upgradeDescription = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDescription == null) {
        break missingId;
      }

      id = R.id.upgrade_title;
      TextView upgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with any other root type throws
      // ClassCastException here.
      return new ActivityShiplyUpgradeDialogBinding((LinearLayout) rootView, closeUpgrade,
          immediateUpgrade, upgradeDescription, upgradeTitle);
    }
    // Turns the id into its full resource name, of the form package:type/entry, for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

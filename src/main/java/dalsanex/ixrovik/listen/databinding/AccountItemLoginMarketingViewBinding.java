/*
 * Binds a login marketing row with a ConstraintLayout root and two TextViews, a headline and a
 * description. inflate builds the row detached, adds it to the parent only when asked, and then
 * calls bind. bind finds both text views and fails with the name of whichever one is missing
 * first.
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

import dalsanex.ixrovik.pro.R;

public final class AccountItemLoginMarketingViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView loginMarketingText;

  @NonNull
  public final TextView loginMarketingDescText;

  public AccountItemLoginMarketingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView loginMarketingText, @NonNull TextView loginMarketingDescText) {
    this.rootView = rootView;
    this.loginMarketingText = loginMarketingText;
    this.loginMarketingDescText = loginMarketingDescText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountItemLoginMarketingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the row itself. With attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.account_item_login_marketing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountItemLoginMarketingViewBinding bind(@NonNull View rootView) {
    int id;
    // The headline is checked before the description, so if both are missing the headline's ID is
    // reported.
    missingId: {
      id = R.id.tv_login_marketing;
      TextView loginMarketingText = ViewBindings.findChildViewById(rootView, id);
      if (loginMarketingText == null) {
        break missingId;
      }

      id = R.id.tv_login_marketing_desc;
      TextView loginMarketingDescText = ViewBindings.findChildViewById(rootView, id);
      if (loginMarketingDescText == null) {
        break missingId;
      }

      // The cast needs the row's root to be a ConstraintLayout, otherwise a ClassCastException is
      // thrown.
      return new AccountItemLoginMarketingViewBinding((ConstraintLayout) rootView,
          loginMarketingText, loginMarketingDescText);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

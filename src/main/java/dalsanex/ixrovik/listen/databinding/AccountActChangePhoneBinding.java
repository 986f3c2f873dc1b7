/*
 * Binds the account_act_change_phone layout: a ConstraintLayout root holding a FrameLayout
 * container and a TitleBarView. inflate builds the tree detached, adds it to the parent only when
 * asked, and then calls bind. bind looks up each required child by ID and fails on the first
 * missing one.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.TitleBarView;
import dalsanex.ixrovik.pro.R;

public final class AccountActChangePhoneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout navHostChangePhone;

  @NonNull
  public final TitleBarView titleBar;

  public AccountActChangePhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout navHostChangePhone, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.navHostChangePhone = navHostChangePhone;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountActChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountActChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so that the returned view is the layout root, not the parent.
    // When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.account_act_change_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountActChangePhoneBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup fails, control breaks out of this block with id still holding the failed ID.
    // The message below then names that view.
    missingId: {
      id = R.id.nav_host_change_phone;
      FrameLayout navHostChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (navHostChangePhone == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a ConstraintLayout, otherwise a
      // ClassCastException is thrown.
      return new AccountActChangePhoneBinding((ConstraintLayout) rootView, navHostChangePhone,
          titleBar);
    }
    // The resource name has the form package:id/name, which is easier to read than the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

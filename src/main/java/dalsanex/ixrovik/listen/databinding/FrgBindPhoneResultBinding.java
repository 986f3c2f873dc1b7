/*
 * Gives typed access to the phone-binding result layout: its root and three child text views.
 * inflate builds the tree and passes its root to bind. bind resolves tvChangePhone, tvPhoneNum and
 * tvTitle by id in that order and returns a binding only when all three are found.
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
import dalsanex.ixrovik.widget.round.RoundTextView;

public final class FrgBindPhoneResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Declared as RoundTextView, so a view of another type under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final RoundTextView tvChangePhone;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvTitle;

  public FrgBindPhoneResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundTextView tvChangePhone, @NonNull TextView tvPhoneNum,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvChangePhone = tvChangePhone;
    this.tvPhoneNum = tvPhoneNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgBindPhoneResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, not parent; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.frg_bind_phone_result, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgBindPhoneResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The ids here are named like the fields. If tvPhoneNum is absent, tvChangePhone is found
    // first, id ends as R.id.tvPhoneNum, and the message names that id.
    missingId: {
      id = R.id.tvChangePhone;
      RoundTextView tvChangePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvChangePhone == null) {
        break missingId;
      }

      id = R.id.tvPhoneNum;
      TextView tvPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FrgBindPhoneResultBinding((ConstraintLayout) rootView, tvChangePhone, tvPhoneNum,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

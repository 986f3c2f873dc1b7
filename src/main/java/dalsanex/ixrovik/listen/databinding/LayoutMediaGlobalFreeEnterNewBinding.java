/*
 * Binds a ConstraintLayout-rooted layout containing a button row, a Space, three text views and a
 * RoundLinearLayout. inflate creates the root and calls bind. bind resolves five children by id
 * and takes the sixth reference, container, straight from the root. The result is a binding in
 * which every field is non-null, or an exception naming the first missing id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundLinearLayout;

public final class LayoutMediaGlobalFreeEnterNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * The same object as rootView. bind assigns the root here instead of searching for a child, so
   * this field never causes a missing-id error.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView freeModeGetText;

  @NonNull
  public final TextView freeModeMsgText;

  @NonNull
  public final TextView vipButtonText;

  @NonNull
  public final RoundLinearLayout maskView;

  public LayoutMediaGlobalFreeEnterNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ConstraintLayout container,
      @NonNull Space space, @NonNull TextView freeModeGetText, @NonNull TextView freeModeMsgText,
      @NonNull TextView vipButtonText, @NonNull RoundLinearLayout maskView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.container = container;
    this.space = space;
    this.freeModeGetText = freeModeGetText;
    this.freeModeMsgText = freeModeMsgText;
    this.vipButtonText = vipButtonText;
    this.maskView = maskView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMediaGlobalFreeEnterNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's own root because attaching is deferred; that root is what
    // bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_media_global_free_enter_new, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMediaGlobalFreeEnterNewBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // Lookup order: button_layout, space, tv_free_mode_get, tv_free_mode_msg, tv_vip_btn,
    // view_mask. If tv_free_mode_msg and view_mask are both missing, the error names
    // tv_free_mode_msg and view_mask is never checked.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      // This cast runs after button_layout is found but before the remaining lookups. A root that
      // is not a ConstraintLayout therefore throws ClassCastException at this point, even if later
      // children are missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_free_mode_get;
      TextView freeModeGetText = ViewBindings.findChildViewById(rootView, id);
      if (freeModeGetText == null) {
        break missingId;
      }

      id = R.id.tv_free_mode_msg;
      TextView freeModeMsgText = ViewBindings.findChildViewById(rootView, id);
      if (freeModeMsgText == null) {
        break missingId;
      }

      id = R.id.tv_vip_btn;
      TextView vipButtonText = ViewBindings.findChildViewById(rootView, id);
      if (vipButtonText == null) {
        break missingId;
      }

      // view_mask is assigned as RoundLinearLayout, so the view under that id must be of that
      // class.
      id = R.id.view_mask;
      RoundLinearLayout maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // rootView and container receive the same root instance, so either field can be used for the
      // whole layout.
      return new LayoutMediaGlobalFreeEnterNewBinding((ConstraintLayout) rootView, buttonLayout,
          container, space, freeModeGetText, freeModeMsgText, vipButtonText, maskView);
    }
    // Only a break reaches this point, so id is the one lookup that returned null, shown by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

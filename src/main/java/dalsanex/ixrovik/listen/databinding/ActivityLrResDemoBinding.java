/*
 * Holds typed references to every required view of a screen with a load-mode radio group, edit
 * fields, buttons and text views. Inflation goes through inflate, which hands the new root to
 * bind; a root inflated elsewhere can go to bind directly. bind looks up each id in turn and
 * returns a binding whose fields are all non-null. If any lookup fails, it throws naming the first
 * id it could not find. rootView and lr are one object, because the root itself is the view bound
 * as lr.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class ActivityLrResDemoBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as lr.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button buttonGitFree;

  @NonNull
  public final Button buttonJump;

  @NonNull
  public final EditText jumpEdit;

  @NonNull
  public final ConstraintLayout lr;

  @NonNull
  public final RadioButton rbLocal;

  @NonNull
  public final RadioButton rbRemote;

  @NonNull
  public final RadioButton rbShiply;

  @NonNull
  public final TextView resDemoResult;

  /**
   * Bound on its own; each radio button is found by its own id, not through this group.
   */
  @NonNull
  public final RadioGroup rgLoadMode;

  @NonNull
  public final EditText shiplyEditView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textViewJump;

  /**
   * Stores the references as given; unlike bind, no lookup or check happens here.
   */
  public ActivityLrResDemoBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonGitFree,
      @NonNull Button buttonJump, @NonNull EditText jumpEdit, @NonNull ConstraintLayout lr,
      @NonNull RadioButton rbLocal, @NonNull RadioButton rbRemote, @NonNull RadioButton rbShiply,
      @NonNull TextView resDemoResult, @NonNull RadioGroup rgLoadMode,
      @NonNull EditText shiplyEditView, @NonNull TextView textView, @NonNull TextView textView4,
      @NonNull TextView textView8, @NonNull TextView textViewJump) {
    this.rootView = rootView;
    this.buttonGitFree = buttonGitFree;
    this.buttonJump = buttonJump;
    this.jumpEdit = jumpEdit;
    this.lr = lr;
    this.rbLocal = rbLocal;
    this.rbRemote = rbRemote;
    this.rbShiply = rbShiply;
    this.resDemoResult = resDemoResult;
    this.rgLoadMode = rgLoadMode;
    this.shiplyEditView = shiplyEditView;
    this.textView = textView;
    this.textView4 = textView4;
    this.textView8 = textView8;
    this.textViewJump = textViewJump;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLrResDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given a parent's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLrResDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so parent only shapes layout params. A true
    // attachToParent with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_lr_res_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLrResDemoBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block means a lookup failed. Since id is set before every
    // lookup, it names that view when control reaches the code after the block.
    missingId: {
      id = R.id.button_git_free;
      // Searches the descendants of rootView, not rootView itself, and returns null when nothing
      // matches. The result is cast to the declared type on assignment.
      Button buttonGitFree = ViewBindings.findChildViewById(rootView, id);
      if (buttonGitFree == null) {
        break missingId;
      }

      id = R.id.button_jump;
      Button buttonJump = ViewBindings.findChildViewById(rootView, id);
      if (buttonJump == null) {
        break missingId;
      }

      id = R.id.jump_edit;
      EditText jumpEdit = ViewBindings.findChildViewById(rootView, id);
      if (jumpEdit == null) {
        break missingId;
      }

      // No lookup and no id update: the root is this view, and a child search would miss it. A
      // root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout lr = (ConstraintLayout) rootView;

      id = R.id.rb_local;
      // The three radio buttons are checked one by one, so a layout missing rb_remote reports
      // rb_remote even when rb_shiply is missing too.
      RadioButton rbLocal = ViewBindings.findChildViewById(rootView, id);
      if (rbLocal == null) {
        break missingId;
      }

      id = R.id.rb_remote;
      RadioButton rbRemote = ViewBindings.findChildViewById(rootView, id);
      if (rbRemote == null) {
        break missingId;
      }

      id = R.id.rb_shiply;
      RadioButton rbShiply = ViewBindings.findChildViewById(rootView, id);
      if (rbShiply == null) {
        break missingId;
      }

      id = R.id.res_demo_result;
      TextView resDemoResult = ViewBindings.findChildViewById(rootView, id);
      if (resDemoResult == null) {
        break missingId;
      }

      id = R.id.rg_load_mode;
      RadioGroup rgLoadMode = ViewBindings.findChildViewById(rootView, id);
      if (rgLoadMode == null) {
        break missingId;
      }

      id = R.id.shiply_edit_view;
      EditText shiplyEditView = ViewBindings.findChildViewById(rootView, id);
      if (shiplyEditView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView_jump;
      TextView textViewJump = ViewBindings.findChildViewById(rootView, id);
      if (textViewJump == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view. rootView is cast again for the
      // first parameter while the earlier lr cast fills the lr parameter; both are the same
      // object.
      return new ActivityLrResDemoBinding((ConstraintLayout) rootView, buttonGitFree, buttonJump,
          jumpEdit, lr, rbLocal, rbRemote, rbShiply, resDemoResult, rgLoadMode, shiplyEditView,
          textView, textView4, textView8, textViewJump);
    }
    // Turns the failed integer id into its package:id/name resource name for the message; the
    // thrown NullPointerException means no binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of one inflated screen layout to typed final fields, so callers reach them
 * without repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * resolves every required view by id in a fixed order. It builds the binding only once all of them
 * are found; otherwise it throws with the resource name of the first id it could not find. An
 * instance holds nothing beyond these view references.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class ActivityLrConfigDemoBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; lr points at the same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView ageText;

  @NonNull
  public final Button buttonSet;

  @NonNull
  public final Button buttonUp;

  @NonNull
  public final Button buttonUpPlan;

  @NonNull
  public final EditText editView;

  @NonNull
  public final TextView genderText;

  /**
   * Same object as rootView, because bind takes it from the root itself instead of searching the
   * children.
   */
  @NonNull
  public final ConstraintLayout lr;

  @NonNull
  public final TextView resultTextView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  /**
   * Only stores the references; bind is the path that checks each view exists, so direct callers
   * must supply the matching views themselves.
   */
  public ActivityLrConfigDemoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView ageText,
      @NonNull Button buttonSet, @NonNull Button buttonUp, @NonNull Button buttonUpPlan,
      @NonNull EditText editView, @NonNull TextView genderText, @NonNull ConstraintLayout lr,
      @NonNull TextView resultTextView, @NonNull TextView textView, @NonNull TextView textView4,
      @NonNull TextView textView7, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.ageText = ageText;
    this.buttonSet = buttonSet;
    this.buttonUp = buttonUp;
    this.buttonUpPlan = buttonUpPlan;
    this.editView = editView;
    this.genderText = genderText;
    this.lr = lr;
    this.resultTextView = resultTextView;
    this.textView = textView;
    this.textView4 = textView4;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLrConfigDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLrConfigDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to build layout params, and attaching happens
    // below. With attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_lr_config_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLrConfigDemoBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so when a break leaves this block id still holds the
    // missing view. The first absent view in this order is the one reported.
    missingId: {
      id = R.id.age_text;
      // findChildViewById searches below the root's children and not the root itself. Its generic
      // result is cast to the field type, so a view of another class under this id fails with
      // ClassCastException.
      TextView ageText = ViewBindings.findChildViewById(rootView, id);
      if (ageText == null) {
        break missingId;
      }

      id = R.id.button_set;
      Button buttonSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet == null) {
        break missingId;
      }

      id = R.id.button_up;
      Button buttonUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonUp == null) {
        break missingId;
      }

      id = R.id.button_up_plan;
      Button buttonUpPlan = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpPlan == null) {
        break missingId;
      }

      id = R.id.edit_view;
      EditText editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.gender_text;
      TextView genderText = ViewBindings.findChildViewById(rootView, id);
      if (genderText == null) {
        break missingId;
      }

      // Cast rather than looked up, because the root carries this view and a child search would
      // not find it. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout lr = (ConstraintLayout) rootView;

      // The id is spelled result_text_View with an upper-case V, so this reference must track that
      // exact spelling.
      id = R.id.result_text_View;
      TextView resultTextView = ViewBindings.findChildViewById(rootView, id);
      if (resultTextView == null) {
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

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      return new ActivityLrConfigDemoBinding((ConstraintLayout) rootView, ageText, buttonSet,
          buttonUp, buttonUpPlan, editView, genderText, lr, resultTextView, textView, textView4,
          textView7, textView8);
    }
    // getResourceName yields a full name such as package:id/age_text, so the message names the
    // layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

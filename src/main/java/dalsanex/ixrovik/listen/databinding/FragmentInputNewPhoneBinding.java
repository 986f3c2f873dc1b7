/*
 * Binds the new-phone input layout: an EditText for the number, an area-code container with its
 * text, and the step, tip and next-step texts, all under a LinearLayout root. inflate creates the
 * tree and passes it to bind. bind resolves the six children in a fixed order and builds the
 * binding only when every one is present.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/**
 * Binds fragment_input_new_phone: the new-phone step of the change-phone flow (step title, tip, area code, phone input, next button).
 */
public final class FragmentInputNewPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout layoutAreaCode;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvTip;

  private FragmentInputNewPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText etPhone, @NonNull LinearLayout layoutAreaCode, @NonNull TextView tvAreaCode, @NonNull TextView tvNextStep, @NonNull TextView tvStep, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.layoutAreaCode = layoutAreaCode;
    this.tvAreaCode = tvAreaCode;
    this.tvNextStep = tvNextStep;
    this.tvStep = tvStep;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputNewPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params during inflation. Attaching is a separate addView step
    // and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_input_new_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputNewPhoneBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the code after this block knows which view was
    // missing. Only the first absent view in the order et_phone, layout_area_code, tv_area_code,
    // tv_next_step, tv_step, tv_tip is reported.
    missingId: {
      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }
      id = R.id.layout_area_code;
      // layout_area_code is bound as a LinearLayout. The generic findChildViewById result is cast
      // at this assignment, so a view of another type under that id throws ClassCastException
      // here.
      LinearLayout layoutAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutAreaCode == null) {
        break missingId;
      }
      id = R.id.tv_area_code;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }
      id = R.id.tv_next_step;
      TextView tvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStep == null) {
        break missingId;
      }
      id = R.id.tv_step;
      TextView tvStep = ViewBindings.findChildViewById(rootView, id);
      if (tvStep == null) {
        break missingId;
      }
      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }
      // Reached only when all six lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentInputNewPhoneBinding((LinearLayout) rootView, etPhone, layoutAreaCode, tvAreaCode, tvNextStep, tvStep, tvTip);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

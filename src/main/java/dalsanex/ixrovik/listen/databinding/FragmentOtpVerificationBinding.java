/*
 * Binds the code-verification layout: a LinearLayout root holding one EditText for the code and
 * six text views. inflate creates the tree and hands it to bind. bind requires all seven children
 * to be present below the root and throws NullPointerException naming the first absent one; no
 * partial binding is ever returned.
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
 * Binds fragment_otp_verification: the code step of the change-phone flow (title, subtitle, phone, code input, send and next buttons, the entrance to the other way of verifying).
 */
public final class FragmentOtpVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etOtp;

  @NonNull
  public final TextView tvJumpEntrance;

  @NonNull
  public final TextView tvNextStep;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvSendOtp;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentOtpVerificationBinding(@NonNull LinearLayout rootView, @NonNull EditText etOtp, @NonNull TextView tvJumpEntrance, @NonNull TextView tvNextStep, @NonNull TextView tvPhone, @NonNull TextView tvSendOtp, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etOtp = etOtp;
    this.tvJumpEntrance = tvJumpEntrance;
    this.tvNextStep = tvNextStep;
    this.tvPhone = tvPhone;
    this.tvSendOtp = tvSendOtp;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtpVerificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, addView attaches
    // the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_otp_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtpVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Seven children are required in the order et_otp, tv_jump_entrance, tv_next_step, tv_phone,
    // tv_send_otp, tv_subtitle, tv_title. Each lookup sets id first, so a break leaves id on the
    // first one missing, and later ones are not checked.
    missingId: {
      id = R.id.et_otp;
      // etOtp is the only EditText. The cast happens at this assignment, so a view of another type
      // under et_otp throws ClassCastException.
      EditText etOtp = ViewBindings.findChildViewById(rootView, id);
      if (etOtp == null) {
        break missingId;
      }
      id = R.id.tv_jump_entrance;
      TextView tvJumpEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tvJumpEntrance == null) {
        break missingId;
      }
      id = R.id.tv_next_step;
      TextView tvNextStep = ViewBindings.findChildViewById(rootView, id);
      if (tvNextStep == null) {
        break missingId;
      }
      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }
      id = R.id.tv_send_otp;
      TextView tvSendOtp = ViewBindings.findChildViewById(rootView, id);
      if (tvSendOtp == null) {
        break missingId;
      }
      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      // Reached only when all seven lookups returned a view. The cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentOtpVerificationBinding((LinearLayout) rootView, etOtp, tvJumpEntrance, tvNextStep, tvPhone, tvSendOtp, tvSubtitle, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an error section with a LinearLayout root, exposing a retry image, a retry LinearLayout
 * and a tip text. It offers bind but no inflate, so it only wraps a tree that already exists, as
 * VhVideoBinding does for its view_error child.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;

public final class ViewErrorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivRetry;

  @NonNull
  public final LinearLayout llRetry;

  @NonNull
  public final TextView tvTip;

  /**
   * Stores the given views without checks; bind is the path that verifies each one is present.
   */
  public ViewErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRetry,
      @NonNull LinearLayout llRetry, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.ivRetry = ivRetry;
    this.llRetry = llRetry;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewErrorBinding bind(@NonNull View rootView) {
    int id;
    // Checks iv_retry, ll_retry and tv_tip in that order, and the first missing one is named in
    // the exception.
    missingId: {
      id = R.id.iv_retry;
      ImageView ivRetry = ViewBindings.findChildViewById(rootView, id);
      if (ivRetry == null) {
        break missingId;
      }

      id = R.id.ll_retry;
      LinearLayout llRetry = ViewBindings.findChildViewById(rootView, id);
      if (llRetry == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ViewErrorBinding((LinearLayout) rootView, ivRetry, llRetry, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the model-status row: a loading image, a completion image and a status text under a
 * LinearLayout root. inflate creates the tree and passes it to bind. bind resolves the three
 * children in the order loading, complete, status, and the first failed lookup stops binding with
 * a NullPointerException naming its id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.ai_search_model_status.
 */
public final class AiSearchModelStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivComplete;

  @NonNull
  public final TextView tvStatus;

  private AiSearchModelStatusBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLoading, @NonNull ImageView ivComplete, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.ivComplete = ivComplete;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSearchModelStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSearchModelStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.ai_search_model_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSearchModelStatusBinding bind(@NonNull View rootView) {
    int id;
    // ViewBindings.findChildViewById searches only the views below rootView, not rootView itself,
    // so a root that carries one of these ids does not satisfy the lookup.
    missingId: {
      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_complete;
      ImageView ivComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivComplete == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only after all three lookups returned a view. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new AiSearchModelStatusBinding((LinearLayout) rootView, ivLoading, ivComplete, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

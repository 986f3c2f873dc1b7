/*
 * Holds the views of resource_tag_view_original: a LinearLayout root, a RoundConstrainLayout
 * container and a tag TextView. Callers get an instance either from inflate, which creates the
 * hierarchy and then delegates to bind, or from bind on a root they inflated elsewhere. bind
 * resolves both children before it constructs anything, so no half-bound instance can exist.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

/** Typed handles to the children of resource_tag_view_original. */
public final class ResourceTagViewOriginalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundConstrainLayout rclContainer;

  @NonNull
  public final TextView tvTag;

  private ResourceTagViewOriginalBinding(@NonNull LinearLayout rootView, @NonNull RoundConstrainLayout rclContainer, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.rclContainer = rclContainer;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and never attaches, so the root gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewOriginalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.resource_tag_view_original, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewOriginalBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id left on the child that was missing. rcl_container is
    // checked first, so a root lacking both children reports rcl_container.
    missingId: {
      id = R.id.rcl_container;
      RoundConstrainLayout rclContainer = ViewBindings.findChildViewById(rootView, id);
      if (rclContainer == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here, not the
      // missing-view error.
      return new ResourceTagViewOriginalBinding((LinearLayout) rootView, rclContainer, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Resolves four views by ID below a LinearLayout root and keeps them in final fields alongside the
 * root. inflate builds the tree from its layout and passes it to bind, which runs each lookup in
 * turn and calls the private constructor only when all four are found. Otherwise it throws, naming
 * the ID that was missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

/** Typed handles to the children of resource_tag_view_authority_new3. */
public final class ResourceTagViewAuthorityNew3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById is generic, so a view of another type under this ID fails with
   * ClassCastException at the assignment in bind instead of being reported as missing.
   */
  @NonNull
  public final RoundConstrainLayout containerLayout;

  /**
   * Typed only as View, so bind accepts any widget carrying this ID.
   */
  @NonNull
  public final View containerView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView rightText;

  private ResourceTagViewAuthorityNew3Binding(@NonNull LinearLayout rootView, @NonNull RoundConstrainLayout containerLayout, @NonNull View containerView, @NonNull ImageView leftIcon, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.containerView = containerView;
    this.leftIcon = leftIcon;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewAuthorityNew3Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives no container to take layout params from, and passing false keeps addView
    // from being reached with that null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewAuthorityNew3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens below only on request, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.resource_tag_view_authority_new3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewAuthorityNew3Binding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out to the throw with id still set to that lookup. The order below
    // therefore decides which ID is named when several are missing: container_layout, then
    // container_view, left_icon and right_text.
    missingId: {
      id = R.id.container_layout;
      RoundConstrainLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.container_view;
      View containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ResourceTagViewAuthorityNew3Binding((LinearLayout) rootView, containerLayout, containerView, leftIcon, rightText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Resolves one ImageView by ID under a LinearLayout root. inflate builds the tree and calls bind,
 * which either returns an instance holding the icon or throws naming the missing ID.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/** Typed handles to the children of resource_tag_view_award. */
public final class ResourceTagViewAwardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView awardIcon;

  private ResourceTagViewAwardBinding(@NonNull LinearLayout rootView, @NonNull ImageView awardIcon) {
    this.rootView = rootView;
    this.awardIcon = awardIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewAwardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewAwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate step and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.resource_tag_view_award, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewAwardBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, award_icon is the only ID this block can report as missing.
    missingId: {
      id = R.id.award_icon;
      // Searches the descendants below the root's children, so an ID set on the root itself is not
      // found.
      ImageView awardIcon = ViewBindings.findChildViewById(rootView, id);
      if (awardIcon == null) {
        break missingId;
      }

      // Casting rootView requires the root to be a LinearLayout.
      return new ResourceTagViewAwardBinding((LinearLayout) rootView, awardIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

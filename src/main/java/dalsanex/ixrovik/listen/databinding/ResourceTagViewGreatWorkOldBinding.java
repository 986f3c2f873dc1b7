/*
 * Resolves a RoundConstrainLayout and a TextView by ID under a LinearLayout root into final
 * fields. inflate creates the tree and calls bind. bind finds both views and builds the instance,
 * or throws a NullPointerException naming the first ID it failed to find.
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

/** Typed handles to the children of resource_tag_view_great_work_old. */
public final class ResourceTagViewGreatWorkOldBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way to read it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundConstrainLayout tagRoot;

  @NonNull
  public final TextView tagText;

  private ResourceTagViewGreatWorkOldBinding(@NonNull LinearLayout rootView, @NonNull RoundConstrainLayout tagRoot, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagRoot = tagRoot;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewGreatWorkOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent for layout params and nothing to add the view to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewGreatWorkOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the view stays detached; addView below runs only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.resource_tag_view_great_work_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewGreatWorkOldBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the throw, with id left at the
    // failed lookup. For example, a missing tag_root leaves id as R.id.tag_root, and tag_text is
    // never searched.
    missingId: {
      id = R.id.tag_root;
      RoundConstrainLayout tagRoot = ViewBindings.findChildViewById(rootView, id);
      if (tagRoot == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // ClassCastException follows if rootView is not a LinearLayout.
      return new ResourceTagViewGreatWorkOldBinding((LinearLayout) rootView, tagRoot, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Resolves one TextView by ID under a LinearLayout root. inflate builds the tree and passes it to
 * bind, which returns the binding or throws naming content_text.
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

/** Typed handles to the children of resource_tag_view_award_old. */
public final class ResourceTagViewAwardOldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null in a built instance, because bind throws before reaching the constructor whenever
   * the lookup fails.
   */
  @NonNull
  public final TextView contentText;

  private ResourceTagViewAwardOldBinding(@NonNull LinearLayout rootView, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewAwardOldBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false attach give a detached view with no layout params taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewAwardOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; when attachToParent is true, addView requires
    // that parent to be non-null.
    View root = inflater.inflate(R.layout.resource_tag_view_award_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewAwardOldBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw below with id still equal to R.id.content_text.
    missingId: {
      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException even though the text
      // view was found.
      return new ResourceTagViewAwardOldBinding((LinearLayout) rootView, contentText);
    }
    // Converts the ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

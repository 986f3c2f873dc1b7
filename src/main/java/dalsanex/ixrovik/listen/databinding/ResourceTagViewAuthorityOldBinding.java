/*
 * Resolves a RoundConstrainLayout and two TextViews by ID under a LinearLayout root and holds them
 * in final fields. inflate creates the tree and delegates to bind. bind either finds all three and
 * builds the instance, or throws naming the first ID it could not find.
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

/** Typed handles to the children of resource_tag_view_authority_old. */
public final class ResourceTagViewAuthorityOldBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundConstrainLayout containerLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private ResourceTagViewAuthorityOldBinding(@NonNull LinearLayout rootView, @NonNull RoundConstrainLayout containerLayout, @NonNull TextView firstText, @NonNull TextView secondText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewAuthorityOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view; with no parent, layout params are left to whatever adds the view
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewAuthorityOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root params that suit that parent.
    // addView below attaches it only on request, and a null parent there throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.resource_tag_view_authority_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewAuthorityOldBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups in a fixed order; the first null breaks out with id still holding that
    // lookup's ID. For example, if first_text is missing, id equals R.id.first_text at the break
    // and second_text is never searched.
    missingId: {
      id = R.id.container_layout;
      RoundConstrainLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Casting requires the root to be a LinearLayout, or ClassCastException follows.
      return new ResourceTagViewAuthorityOldBinding((LinearLayout) rootView, containerLayout, firstText, secondText);
    }
    // The resource name of the missing ID is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

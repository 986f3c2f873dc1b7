/*
 * Holds the views of resource_tag_view_rank_short_old, which carries the same four children under
 * the same ids as the rank_short binding. These are a background View, primary and secondary tag
 * TextViews and a RoundConstrainLayout, all under a LinearLayout root. Only the inflated layout
 * resource differs, so both bindings expose fields of the same names and types. bind resolves the
 * children in a fixed order and throws at the first absent one.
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

/** Typed handles to the children of resource_tag_view_rank_short_old. */
public final class ResourceTagViewRankShortOldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView primaryTagText;

  @NonNull
  public final RoundConstrainLayout roundContainer;

  @NonNull
  public final TextView secondaryTagText;

  private ResourceTagViewRankShortOldBinding(@NonNull LinearLayout rootView, @NonNull View backgroundView, @NonNull TextView primaryTagText, @NonNull RoundConstrainLayout roundContainer, @NonNull TextView secondaryTagText) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.primaryTagText = primaryTagText;
    this.roundContainer = roundContainer;
    this.secondaryTagText = secondaryTagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewRankShortOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the root no parent layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewRankShortOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call and the addView below does it, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.resource_tag_view_rank_short_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewRankShortOldBinding bind(@NonNull View rootView) {
    // id tracks the child currently being looked up. On a break it is the first of the four that
    // was missing, and that is the id the exception names.
    int id;
    missingId: {
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.primary_tag_text;
      TextView primaryTagText = ViewBindings.findChildViewById(rootView, id);
      if (primaryTagText == null) {
        break missingId;
      }

      id = R.id.round_container;
      RoundConstrainLayout roundContainer = ViewBindings.findChildViewById(rootView, id);
      if (roundContainer == null) {
        break missingId;
      }

      id = R.id.secondary_tag_text;
      TextView secondaryTagText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTagText == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null. The cast to LinearLayout throws
      // ClassCastException for any other root type.
      return new ResourceTagViewRankShortOldBinding((LinearLayout) rootView, backgroundView, primaryTagText, roundContainer, secondaryTagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

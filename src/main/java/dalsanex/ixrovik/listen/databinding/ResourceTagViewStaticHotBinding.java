/*
 * Holds the views of resource_tag_view_static_hot: a LinearLayout root with a RoundConstrainLayout
 * container and a TextView found under the tag_text id, not tv_tag as in the other tag layouts.
 * The inflate overloads create the hierarchy and pass its root to bind. bind checks
 * round_container before tag_text and throws for the first one missing.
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

/** Typed handles to the children of resource_tag_view_static_hot. */
public final class ResourceTagViewStaticHotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundConstrainLayout roundContainer;

  @NonNull
  public final TextView tagText;

  private ResourceTagViewStaticHotBinding(@NonNull LinearLayout rootView, @NonNull RoundConstrainLayout roundContainer, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.roundContainer = roundContainer;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewStaticHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResourceTagViewStaticHotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. attachToParent only controls the later addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.resource_tag_view_static_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewStaticHotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both children are absent, the error names round_container, because it is checked first
      // and id does not advance past a failed lookup.
      id = R.id.round_container;
      RoundConstrainLayout roundContainer = ViewBindings.findChildViewById(rootView, id);
      if (roundContainer == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // Reached only with both children found. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ResourceTagViewStaticHotBinding((LinearLayout) rootView, roundContainer, tagText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

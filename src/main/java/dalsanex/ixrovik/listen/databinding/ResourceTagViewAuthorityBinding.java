/*
 * Binds a tag layout rooted in a RoundConstrainLayout, which holds an image, a text label and a
 * container view. inflate builds the layout detached, attaches it only when asked, and calls bind.
 * bind looks up the three children by ID and throws, naming the first one that is absent. Between
 * lookups it casts the root and stores that same object as both rootView and rootView1.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class ResourceTagViewAuthorityBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  /**
   * rootView1 is set from the root view by bind, so it is the same RoundConstrainLayout instance
   * as rootView.
   */
  @NonNull
  public final RoundConstrainLayout rootView1;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final View viewContainer;

  public ResourceTagViewAuthorityBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull ImageView ivLeft, @NonNull RoundConstrainLayout rootView1,
      @NonNull TextView tvRight, @NonNull View viewContainer) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.rootView1 = rootView1;
    this.tvRight = tvRight;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceTagViewAuthorityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the tag's own root for bind to search; addView below handles
    // attaching when attachToParent is true.
    View root = inflater.inflate(R.layout.resource_tag_view_authority, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResourceTagViewAuthorityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      // This cast does not assign id and cannot trigger the missing-view path; it throws
      // ClassCastException if ivLeft was found but the root is of another type.
      RoundConstrainLayout rootView1 = (RoundConstrainLayout) rootView;

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // view_container is checked last and accepts any View subclass, so it is reported only when
      // the image and label were both found.
      id = R.id.view_container;
      View viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      return new ResourceTagViewAuthorityBinding((RoundConstrainLayout) rootView, ivLeft, rootView1,
          tvRight, viewContainer);
    }
    // The reported name comes from id as last assigned, so it matches the lookup that broke out of
    // the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds layout_recommend_page_pic_title_desc_item, a LinearLayout root with two image views and
 * three text views. Either inflate overload produces the tree and calls bind. bind resolves cover,
 * type_name, background, title and desc in that order. It returns a binding only when all five
 * exist, and otherwise throws with the name of the first id not found.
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

/** Typed handles to the children of layout_recommend_page_pic_title_desc_item. */
public final class LayoutRecommendPagePicTitleDescItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView typeName;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  /**
   * Private, so bind, which has verified every child, is the sole caller.
   */
  private LayoutRecommendPagePicTitleDescItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover, @NonNull TextView typeName, @NonNull ImageView background, @NonNull TextView title, @NonNull TextView desc) {
    this.rootView = rootView;
    this.cover = cover;
    this.typeName = typeName;
    this.background = background;
    this.title = title;
    this.desc = desc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent layout params, and nothing is attached.
   */
  @NonNull
  public static LayoutRecommendPagePicTitleDescItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecommendPagePicTitleDescItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here. The conditional addView does the attaching, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.layout_recommend_page_pic_title_desc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendPagePicTitleDescItemBinding bind(@NonNull View rootView) {
    // Set before every lookup; after a break it identifies the view that was missing.
    int id;
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.type_name;
      TextView typeName = ViewBindings.findChildViewById(rootView, id);
      if (typeName == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout.
      return new LayoutRecommendPagePicTitleDescItemBinding((LinearLayout) rootView, cover, typeName, background, title, desc);
    }
    // Example: with background absent, cover and type_name resolve, the third lookup breaks out,
    // and the message names background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

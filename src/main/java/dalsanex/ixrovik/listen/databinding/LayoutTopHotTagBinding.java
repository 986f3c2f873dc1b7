/*
 * Binds layout_top_hot_tag into an existing parent. inflate adds the layout's content to the given
 * parent and binds the parent itself as root, typed only as View, with one TextView child.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/** Typed handles to the children of layout_top_hot_tag. */
public final class LayoutTopHotTagBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever was passed to bind, which from inflate is the
   * parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvTag;

  private LayoutTopHotTagBinding(@NonNull View rootView, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopHotTagBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // This inflate overload attaches to parent whenever parent is non-null, so the content lands
    // inside parent and the parent becomes the binding's root.
    inflater.inflate(R.layout.layout_top_hot_tag, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutTopHotTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // No cast here, so any view with a tv_tag somewhere below it can serve as root.
      return new LayoutTopHotTagBinding(rootView, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

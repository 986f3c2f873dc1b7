/*
 * Wraps a layout whose root is itself a NoScrollRecyclerView and exposes that one view through two
 * fields. inflate builds the view, attaches it if asked, and then calls bind. bind does no ID
 * lookups, so it fails only on a null root or a root of another type.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView;
import dalsanex.ixrovik.pro.R;

public final class LayoutMinePageMoreChildViewBinding implements ViewBinding {
  @NonNull
  public final NoScrollRecyclerView rootView;
  /**
   * Refers to the same object as rootView, because bind fills both from one cast.
   */
  @NonNull
  public final NoScrollRecyclerView recyclerView;

  public LayoutMinePageMoreChildViewBinding(@NonNull NoScrollRecyclerView rootView,
      @NonNull NoScrollRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NoScrollRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePageMoreChildViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_mine_page_more_child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMinePageMoreChildViewBinding bind(@NonNull View rootView) {
    // An explicit null check replaces the ID lookups, so this exception carries the message
    // "rootView" instead of a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a NoScrollRecyclerView.
    NoScrollRecyclerView recyclerView = (NoScrollRecyclerView) rootView;

    return new LayoutMinePageMoreChildViewBinding((NoScrollRecyclerView) rootView, recyclerView);
  }
}

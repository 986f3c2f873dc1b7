/*
 * Wraps a layout whose root is itself the RecyclerView menu list. bind searches for no children,
 * so rootView and menuList always refer to the same object.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;

public final class LayoutCommonFeedMenuBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView menuList;

  public LayoutCommonFeedMenuBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView menuList) {
    this.rootView = rootView;
    this.menuList = menuList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonFeedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_common_feed_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonFeedMenuBinding bind(@NonNull View rootView) {
    // This check covers callers that ignore the annotation; a null root throws a
    // NullPointerException with the message "rootView" before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws a ClassCastException here.
    RecyclerView menuList = (RecyclerView) rootView;

    return new LayoutCommonFeedMenuBinding((RecyclerView) rootView, menuList);
  }
}

/*
 * Wraps the free-entrance logo layout, whose root is a FrameLayout and whose children are not
 * exposed. inflate creates the tree and passes it to bind. bind only casts the root, so no id
 * lookups are made and no missing-view exception can occur.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.layout_global_free_entrance_logo: the free-listening mark, with no views looked up.
 */
public final class LayoutGlobalFreeEntranceLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutGlobalFreeEntranceLogoBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGlobalFreeEntranceLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by addView and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_global_free_entrance_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGlobalFreeEntranceLogoBinding bind(@NonNull View rootView) {
    // The cast is the only step that can fail here. It throws ClassCastException if the root is
    // not a FrameLayout.
    return new LayoutGlobalFreeEntranceLogoBinding((FrameLayout) rootView);
  }
}

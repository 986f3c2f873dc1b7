/*
 * Binds layout_sleep_effect_more_view, whose FrameLayout root holds a single RecyclerView. inflate
 * builds the tree and calls bind, which returns a binding or throws if that one child is absent.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/** The sleep row's list of sleep effects (layout_sleep_effect_more_view). */
public final class LayoutSleepEffectMoreViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only bind calls this, once the RecyclerView has been found.
   */
  private LayoutSleepEffectMoreViewBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSleepEffectMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params; attaching is done by addView, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_sleep_effect_more_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSleepEffectMoreViewBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block: a null result throws at once with the id's
    // full resource name.
    int id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The root must be a FrameLayout for this cast.
    return new LayoutSleepEffectMoreViewBinding((FrameLayout) rootView, recyclerView);
  }
}

/*
 * Binds a loading section whose FrameLayout root holds a ProgressBar. bind only wraps an existing
 * tree, as VhVideoBinding does for view_loading, and it checks a single child id.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ProgressBar pbLoadingCenter;

  public ViewLoadingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ProgressBar pbLoadingCenter) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.pbLoadingCenter = pbLoadingCenter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a FrameLayout fails with
    // ClassCastException even if pb_loading_center exists.
    FrameLayout frameLayout = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.pb_loading_center;
      ProgressBar pbLoadingCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingCenter == null) {
        break missingId;
      }

      // frameLayout and the cast rootView are the same view, so the rootView and frameLayout
      // fields always refer to one object.
      return new ViewLoadingBinding((FrameLayout) rootView, frameLayout, pbLoadingCenter);
    }
    // Reached only when pb_loading_center is absent, since that is the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_player_recommend_v6 layout: inflate builds the tree and passes its root to
 * bind. bind looks up the linear container and the scroll view by id and casts the root to
 * ConstraintLayout. If either lookup fails, bind throws naming that id instead of returning a
 * partly filled binding.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class FragmentPlayerRecommendV6Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  /**
   * Same object as rootView, taken from the root cast in bind instead of an id lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final NestedScrollView scrollView;

  public FragmentPlayerRecommendV6Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull ConstraintLayout root,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.root = root;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerRecommendV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so parent-specific layout params apply;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_player_recommend_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerRecommendV6Binding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // This cast runs after ll_container is found; a root of another type throws
      // ClassCastException here rather than the missing-view error.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentPlayerRecommendV6Binding((ConstraintLayout) rootView, llContainer, root,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

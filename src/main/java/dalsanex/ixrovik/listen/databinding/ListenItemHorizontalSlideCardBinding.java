/*
 * Binds a card layout with a scrolling list and a title view under a ConstraintLayout root.
 * inflate builds the layout detached, optionally attaches it, and then calls bind. bind takes the
 * root itself as contentLayout and looks up the two children by ID, throwing with the name of the
 * first one it cannot find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.CommonScrollRecyclerView;
import dalsanex.ixrovik.listen.book.ui.widget.ModuleTitleViewV2;
import dalsanex.ixrovik.pro.R;

public final class ListenItemHorizontalSlideCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * contentLayout is not a separate child: bind assigns it the root view, so it and rootView are
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CommonScrollRecyclerView slideRecyclerView;

  @NonNull
  public final ModuleTitleViewV2 titleView;

  public ListenItemHorizontalSlideCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull CommonScrollRecyclerView slideRecyclerView, @NonNull ModuleTitleViewV2 titleView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.slideRecyclerView = slideRecyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListenItemHorizontalSlideCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate hands back the card's own root, which bind then searches; the parent
    // only supplies layout params unless attachToParent adds the view.
    View root = inflater.inflate(R.layout.listen_item_horizontal_slide_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListenItemHorizontalSlideCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails with
      // ClassCastException before any child is checked; it never assigns id.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The list is checked before the title view; when both are absent, only slide_recycler_view
      // is reported.
      id = R.id.slide_recycler_view;
      CommonScrollRecyclerView slideRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (slideRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_view;
      ModuleTitleViewV2 titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ListenItemHorizontalSlideCardBinding((ConstraintLayout) rootView, contentLayout,
          slideRecyclerView, titleView);
    }
    // id holds whichever of the two IDs was assigned last before the break, so the message names
    // exactly the child that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

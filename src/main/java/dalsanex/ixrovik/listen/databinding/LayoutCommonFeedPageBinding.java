/*
 * Turns the common feed page layout, whose root is a FrameLayout, into typed references to an
 * AppBarLayout, a CommonFeedMenuView, a RecyclerView and a PtrClassicFrameLayout. inflate creates
 * R.layout.layout_common_feed_page, optionally attaches it, and then hands the root to bind. bind
 * looks up each required child in a fixed order, stops at the first that is absent, and otherwise
 * casts the root and returns the binding. The binding only holds these final references.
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

import dalsanex.ixrovik.listen.book.ui.widget.CommonFeedMenuView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class LayoutCommonFeedPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CommonFeedMenuView feedMenuView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PtrClassicFrameLayout refreshLayout;

  /**
   * Keeps whatever views it is given without checking them; bind is the path that verifies each
   * one.
   */
  public LayoutCommonFeedPageBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CommonFeedMenuView feedMenuView,
      @NonNull RecyclerView recyclerView, @NonNull PtrClassicFrameLayout refreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.feedMenuView = feedMenuView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonFeedPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the parent only supplies layout parameters; a true attachToParent
    // with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.layout_common_feed_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonFeedPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.feed_menu_view;
      CommonFeedMenuView feedMenuView = ViewBindings.findChildViewById(rootView, id);
      if (feedMenuView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The generic lookup casts to the declared type, so a view with refresh_layout's id but a
      // different class throws a ClassCastException rather than counting as missing.
      PtrClassicFrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The FrameLayout cast happens after every child is found, so a root of the wrong type
      // surfaces here.
      return new LayoutCommonFeedPageBinding((FrameLayout) rootView, appBarLayout, feedMenuView,
          recyclerView, refreshLayout);
    }
    // With recycler_view and refresh_layout both absent, id still holds recycler_view, the earlier
    // lookup, and that is the resource named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

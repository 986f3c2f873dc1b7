/*
 * Binds a FrameLayout-rooted layout that combines an app bar, an info text, two plain
 * RecyclerViews, a HorizontalMoreRecyclerView2, a pull-to-refresh container and a
 * ChildrenRadioBannerView. inflate produces the root and calls bind. bind resolves the seven
 * children one at a time in a fixed order, keeping the id under test in id. The first null result
 * aborts the block and becomes an exception naming that id, so a binding exists only when every
 * child was found.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.HorizontalMoreRecyclerView2;
import dalsanex.ixrovik.listen.book.ui.widget.ChildrenRadioBannerView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class LayoutListenbarChildrenBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView childrenInfo;

  @NonNull
  public final HorizontalMoreRecyclerView2 childrenRecyclerView;

  /**
   * childrenTab and recyclerView share the RecyclerView type and are told apart only by their ids,
   * children_tab and recycler_view.
   */
  @NonNull
  public final RecyclerView childrenTab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PtrClassicFrameLayout refreshLayout;

  /**
   * Filled from the view_stub_recommend id, so the view found there must already be a
   * ChildrenRadioBannerView or the typed assignment in bind fails.
   */
  @NonNull
  public final ChildrenRadioBannerView recommendStub;

  public LayoutListenbarChildrenBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView childrenInfo,
      @NonNull HorizontalMoreRecyclerView2 childrenRecyclerView,
      @NonNull RecyclerView childrenTab, @NonNull RecyclerView recyclerView,
      @NonNull PtrClassicFrameLayout refreshLayout,
      @NonNull ChildrenRadioBannerView recommendStub) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.childrenInfo = childrenInfo;
    this.childrenRecyclerView = childrenRecyclerView;
    this.childrenTab = childrenTab;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.recommendStub = recommendStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenbarChildrenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root and not the parent;
    // that root is what bind casts to FrameLayout.
    View root = inflater.inflate(R.layout.layout_listenbar_children, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenbarChildrenBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // Lookups run app bar, info text, horizontal list, tab list, main list, refresh layout, banner
    // view. Only the first missing child is reported: if both children_tab and refresh_layout are
    // absent, the message names children_tab.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.children_info;
      TextView childrenInfo = ViewBindings.findChildViewById(rootView, id);
      if (childrenInfo == null) {
        break missingId;
      }

      id = R.id.children_recyclerView;
      // The lookup is generic, so the result is cast to the declared type. A view of another class
      // under this id throws ClassCastException rather than the missing-id error.
      HorizontalMoreRecyclerView2 childrenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (childrenRecyclerView == null) {
        break missingId;
      }

      id = R.id.children_tab;
      RecyclerView childrenTab = ViewBindings.findChildViewById(rootView, id);
      if (childrenTab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PtrClassicFrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.view_stub_recommend;
      // The last check; once it passes, all seven references are known to be non-null.
      ChildrenRadioBannerView recommendStub = ViewBindings.findChildViewById(rootView, id);
      if (recommendStub == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a FrameLayout.
      return new LayoutListenbarChildrenBinding((FrameLayout) rootView, appBarLayout, childrenInfo,
          childrenRecyclerView, childrenTab, recyclerView, refreshLayout, recommendStub);
    }
    // id still holds whichever lookup failed, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

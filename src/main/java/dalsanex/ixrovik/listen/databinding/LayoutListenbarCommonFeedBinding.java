/*
 * Binds a FrameLayout-rooted feed layout made of an app bar, a content frame, a header container,
 * a CoordinatorLayout and a PtrClassicFrameLayout. inflate creates the root detached, optionally
 * adds it to the parent and passes it to bind. bind resolves each child by id in declaration order
 * and throws on the first one that is missing. Four of its ids also appear in
 * LayoutListenbarNovelBinding, where they are resolved the same way.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class LayoutListenbarCommonFeedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Bound to fl_content, which is looked up as a child of the root. It is separate from the root
   * FrameLayout even though both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout headContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final PtrClassicFrameLayout refreshLayout;

  public LayoutListenbarCommonFeedBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout headContainer, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull PtrClassicFrameLayout refreshLayout) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contentFrame = contentFrame;
    this.headContainer = headContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenbarCommonFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root, which bind casts. Parent, if
    // given, only provides layout params at this point.
    View root = inflater.inflate(R.layout.layout_listenbar_common_feed, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenbarCommonFeedBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // Order of checks: app_bar_layout, fl_content, ll_head_container, novel_coordinator_layout,
    // refresh_layout. For example, a layout lacking only ll_head_container fails with that id
    // after the first two lookups succeed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.ll_head_container;
      LinearLayout headContainer = ViewBindings.findChildViewById(rootView, id);
      if (headContainer == null) {
        break missingId;
      }

      // The coordinator is found under novel_coordinator_layout even in this feed layout, so a
      // layout bound here must keep that exact id.
      id = R.id.novel_coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PtrClassicFrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Casting the root to FrameLayout makes a root of any other class fail with
      // ClassCastException.
      return new LayoutListenbarCommonFeedBinding((FrameLayout) rootView, appBarLayout, contentFrame,
          headContainer, coordinatorLayout, refreshLayout);
    }
    // Only reached by a break, so id always names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

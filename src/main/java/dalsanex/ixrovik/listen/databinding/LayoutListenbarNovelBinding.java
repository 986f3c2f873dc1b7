/*
 * Binds a FrameLayout-rooted layout made of an app bar, a header container, a CoordinatorLayout, a
 * PtrClassicFrameLayout and a BaseViewPager. inflate builds the root and passes it to bind. bind
 * checks the five children by id in a fixed order, and either constructs the binding or throws
 * naming the first absent id. The first four ids match those in LayoutListenbarCommonFeedBinding;
 * the pager takes the place of that layout's content frame.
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

import dalsanex.ixrovik.commonlib.baseui.widget.BaseViewPager;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class LayoutListenbarNovelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout headContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final PtrClassicFrameLayout refreshLayout;

  /**
   * Resolved from the view_pager id and typed as BaseViewPager, so the view there must be that
   * class or a subclass.
   */
  @NonNull
  public final BaseViewPager viewPager;

  public LayoutListenbarNovelBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout headContainer,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull PtrClassicFrameLayout refreshLayout,
      @NonNull BaseViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.headContainer = headContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.refreshLayout = refreshLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenbarNovelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns this layout's root, not the parent; attaching, when asked,
    // happens next.
    View root = inflater.inflate(R.layout.layout_listenbar_novel, parent, false);
    // A null parent combined with attachToParent true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenbarNovelBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // Children are checked as app bar, head container, coordinator, refresh layout, pager. If only
    // view_pager is missing, the four earlier lookups succeed and the error names view_pager.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.ll_head_container;
      LinearLayout headContainer = ViewBindings.findChildViewById(rootView, id);
      if (headContainer == null) {
        break missingId;
      }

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

      id = R.id.view_pager;
      BaseViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout for this cast, and every child reference is non-null
      // by this point.
      return new LayoutListenbarNovelBinding((FrameLayout) rootView, appBarLayout, headContainer,
          coordinatorLayout, refreshLayout, viewPager);
    }
    // getResourceName converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

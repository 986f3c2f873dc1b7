/*
 * Gives typed access to the mine page layout: a FrameLayout root that holds an app bar, a tab
 * indicator, a top section, a pull-to-refresh frame and a pager. inflate builds the tree and
 * passes it to bind. bind looks up the children by ID, reuses the root object itself as one more
 * field, and constructs the binding. A missing child makes bind throw with the resource name of
 * that ID, and the binding keeps no state beyond its final references.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.BaseViewPager;
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageTopView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;

import com.google.android.material.appbar.AppBarLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutMinePageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;
  @NonNull
  public final AppBarLayout appBarLayout;
  @NonNull
  public final MagicIndicator magicIndicator;
  @NonNull
  public final MinePageTopView pageTopView;
  @NonNull
  public final LinearLayout mineContainer;
  @NonNull
  public final PtrClassicFrameLayout refreshLayout;
  /**
   * Holds the same object as rootView. bind assigns it from the root, not from a child lookup.
   */
  @NonNull
  public final FrameLayout frameContainer;
  @NonNull
  public final BaseViewPager viewPager;

  /**
   * Parameter order matches the order bind collects the views, which differs from the field order.
   * mineContainer comes second here even though it is the fourth field.
   */
  public LayoutMinePageBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull LinearLayout mineContainer, @NonNull MagicIndicator magicIndicator,
      @NonNull MinePageTopView pageTopView, @NonNull PtrClassicFrameLayout refreshLayout,
      @NonNull FrameLayout frameContainer, @NonNull BaseViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.magicIndicator = magicIndicator;
    this.pageTopView = pageTopView;
    this.mineContainer = mineContainer;
    this.refreshLayout = refreshLayout;
    this.frameContainer = frameContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_mine_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout, and each looked-up view must be a descendant of it, because
   * findChildViewById does not match the root itself.
   */
  @NonNull
  public static LayoutMinePageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id before searching, so breaking out of this block leaves the
    // missing ID ready for the error message.
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.ll_mine_page_container;
      LinearLayout mineContainer = ViewBindings.findChildViewById(rootView, id);
      if (mineContainer == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.page_top_view;
      MinePageTopView pageTopView = ViewBindings.findChildViewById(rootView, id);
      if (pageTopView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PtrClassicFrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // No ID lookup happens here, so this step cannot trigger the missing-view path. It can only
      // throw ClassCastException if the root is not a FrameLayout.
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = R.id.viewpager;
      BaseViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new LayoutMinePageBinding((FrameLayout) rootView, appBarLayout, mineContainer,
          magicIndicator, pageTopView, refreshLayout, frameContainer, viewPager);
    }
    // Converts the missing numeric ID into its resource name, and only the first absent view in
    // lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

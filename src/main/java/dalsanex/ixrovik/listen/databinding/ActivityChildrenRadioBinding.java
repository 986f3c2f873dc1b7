/*
 * Binds the activity_children_radio screen. Its root is a SwipeBackLayout wrapping a
 * ConstraintLayout, which holds a title bar, a fragment container, and the back and collect icons.
 * The title bar also shows a collect count and the radio name. inflate builds the tree detached,
 * attaches it to a parent only on request, and hands the root to bind. bind looks up seven
 * children by ID in a fixed order. It takes the swipe-back layout from the root itself instead of
 * searching for it, and throws a NullPointerException naming the first child it cannot find.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.player.SwipeBackLayout;

public final class ActivityChildrenRadioBinding implements ViewBinding {
  @NonNull
  public final SwipeBackLayout rootView;

  @NonNull
  public final ConstraintLayout consRoot;

  @NonNull
  public final ConstraintLayout consTitleLayout;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCollect;

  /**
   * This is the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final SwipeBackLayout swipeBackLayout;

  @NonNull
  public final TextView tvCollectCount;

  @NonNull
  public final TextView tvRadioName;

  public ActivityChildrenRadioBinding(@NonNull SwipeBackLayout rootView,
      @NonNull ConstraintLayout consRoot, @NonNull ConstraintLayout consTitleLayout,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView ivBack,
      @NonNull ImageView ivCollect, @NonNull SwipeBackLayout swipeBackLayout,
      @NonNull TextView tvCollectCount, @NonNull TextView tvRadioName) {
    this.rootView = rootView;
    this.consRoot = consRoot;
    this.consTitleLayout = consTitleLayout;
    this.fragmentContainerView = fragmentContainerView;
    this.ivBack = ivBack;
    this.ivCollect = ivCollect;
    this.swipeBackLayout = swipeBackLayout;
    this.tvCollectCount = tvCollectCount;
    this.tvRadioName = tvRadioName;
  }

  @Override
  @NonNull
  public SwipeBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChildrenRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved, which suits a view set as an
    // activity's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChildrenRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so the returned view is the layout root, not the parent. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_children_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChildrenRadioBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so if several views are missing, only the first in this order is
    // reported.
    missingId: {
      id = R.id.cons_root;
      ConstraintLayout consRoot = ViewBindings.findChildViewById(rootView, id);
      if (consRoot == null) {
        break missingId;
      }

      id = R.id.cons_title_layout;
      ConstraintLayout consTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (consTitleLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      // There is no lookup here because the root is the swipe-back layout. id is left unchanged,
      // since this step cannot break out of the block.
      SwipeBackLayout swipeBackLayout = (SwipeBackLayout) rootView;

      id = R.id.tv_collect_count;
      TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectCount == null) {
        break missingId;
      }

      id = R.id.tv_radio_name;
      TextView tvRadioName = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioName == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a SwipeBackLayout, otherwise a
      // ClassCastException is thrown.
      return new ActivityChildrenRadioBinding((SwipeBackLayout) rootView, consRoot, consTitleLayout,
          fragmentContainerView, ivBack, ivCollect, swipeBackLayout, tvCollectCount, tvRadioName);
    }
    // Reached only through a break, with id holding the first missing child. The name comes out as
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

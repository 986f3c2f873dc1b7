/*
 * Binds a layout whose root is a LinearLayout holding a ViewPager2, exposing both as final fields.
 * inflate creates the root and hands it to bind. bind finds the pager by id and returns the
 * binding, or throws a NullPointerException that names the missing id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import dalsanex.ixrovik.pro.R;

public final class LayoutListenChildrenRecommendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ViewPager2 recommendPager;

  public LayoutListenChildrenRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 recommendPager) {
    this.rootView = rootView;
    this.recommendPager = recommendPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListenChildrenRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout's own root as the return value; the optional attach is
    // done explicitly below.
    View root = inflater.inflate(R.layout.layout_listen_children_recommend, parent, false);
    // When attachToParent is true, parent must not be null, despite its @Nullable annotation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListenChildrenRecommendBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    missingId: {
      id = R.id.vp_recommend;
      ViewPager2 recommendPager = ViewBindings.findChildViewById(rootView, id);
      if (recommendPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutListenChildrenRecommendBinding((LinearLayout) rootView, recommendPager);
    }
    // Reached only when the pager lookup returned null; id still holds vp_recommend, which the
    // message reports by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

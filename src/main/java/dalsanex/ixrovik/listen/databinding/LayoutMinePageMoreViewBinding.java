/*
 * Gives typed access to the "more" section layout: a RoundConstrainLayout root holding an
 * indicator container, a title and a ViewPager. inflate builds the tree and hands it to bind. bind
 * looks up the three children by ID in a fixed order and constructs the binding, or throws with
 * the resource name of the first ID that is missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutMinePageMoreViewBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;
  @NonNull
  public final LinearLayout indicatorContainer;
  @NonNull
  public final TextView moreTitle;
  @NonNull
  public final ViewPager viewPager;

  public LayoutMinePageMoreViewBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull LinearLayout indicatorContainer, @NonNull TextView moreTitle,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.indicatorContainer = indicatorContainer;
    this.moreTitle = moreTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePageMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is attached afterwards when requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_mine_page_more_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RoundConstrainLayout, or the cast at the return throws ClassCastException
   * even after every lookup succeeds.
   */
  @NonNull
  public static LayoutMinePageMoreViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break from this block leaves the missing ID in id for the
    // message below.
    missingId: {
      id = R.id.ll_indicator;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.tv_more_title;
      TextView moreTitle = ViewBindings.findChildViewById(rootView, id);
      if (moreTitle == null) {
        break missingId;
      }

      // The search covers only descendants of this root, so sharing an ID name with another layout
      // does not cause a mismatch here.
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new LayoutMinePageMoreViewBinding((RoundConstrainLayout) rootView,
          indicatorContainer, moreTitle, viewPager);
    }
    // Turns the numeric ID into its resource name, and only the first absent view in lookup order
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

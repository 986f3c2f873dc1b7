/*
 * Gives typed access to the history section layout, whose root is a RoundConstrainLayout holding
 * an indicator, a "more" text, a pager and a red-dot marker. inflate builds the tree and always
 * passes it to bind. bind looks up the four children by ID in a fixed order and throws, naming the
 * resource, at the first one missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollViewPager;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LayoutMinePageHistoryViewBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;
  @NonNull
  public final MagicIndicator indicator;
  @NonNull
  public final TextView tvMore;
  @NonNull
  public final NoScrollViewPager viewPager;
  /**
   * Typed only as View, so callers get base View operations for the red-dot marker.
   */
  @NonNull
  public final View viewRedPoint;

  public LayoutMinePageHistoryViewBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull MagicIndicator indicator, @NonNull TextView tvMore,
      @NonNull NoScrollViewPager viewPager, @NonNull View viewRedPoint) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.tvMore = tvMore;
    this.viewPager = viewPager;
    this.viewRedPoint = viewRedPoint;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMinePageHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only provides layout params. attachToParent set to true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_mine_page_history_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RoundConstrainLayout, or the cast at the return throws ClassCastException
   * after the lookups succeed.
   */
  @NonNull
  public static LayoutMinePageHistoryViewBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so a break out of this block reports exactly the lookup that
    // returned null.
    missingId: {
      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_red_point;
      View viewRedPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewRedPoint == null) {
        break missingId;
      }

      return new LayoutMinePageHistoryViewBinding((RoundConstrainLayout) rootView, indicator,
          tvMore, viewPager, viewRedPoint);
    }
    // Builds the message from the resource name of the missing ID, not from the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

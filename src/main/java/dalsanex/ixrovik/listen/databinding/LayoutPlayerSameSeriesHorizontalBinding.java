/*
 * Collects typed references for layout_player_same_series_horizontal, whose root is a
 * RoundConstrainLayout holding a HorizontalMoreRecyclerView, an image view and two text views.
 * inflate creates the root detached, adds it to parent on request and passes it to bind. bind
 * casts the root first, then requires four children in a fixed order, throwing with the name of
 * the first one missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.HorizontalMoreRecyclerView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutPlayerSameSeriesHorizontalBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the one cast root for both fields.
   */
  @NonNull
  public final RoundConstrainLayout rootContainer;

  /**
   * Bound from the id horizontal_more_recycler_view rather than an id matching this field's name,
   * so renaming that id in the layout means changing bind as well.
   */
  @NonNull
  public final HorizontalMoreRecyclerView recyclerView;

  @NonNull
  public final ImageView ivInto;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitle;

  public LayoutPlayerSameSeriesHorizontalBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull RoundConstrainLayout rootContainer,
      @NonNull HorizontalMoreRecyclerView recyclerView, @NonNull ImageView ivInto,
      @NonNull TextView tvMore, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.recyclerView = recyclerView;
    this.ivInto = ivInto;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerSameSeriesHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root; parent, if given, is used only for layout
    // params until addView below.
    View root = inflater.inflate(R.layout.layout_player_same_series_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerSameSeriesHorizontalBinding bind(@NonNull View rootView) {
    // Cast before any child lookup, so a root of another type throws ClassCastException even when
    // children are also missing.
    RoundConstrainLayout rootContainer = (RoundConstrainLayout) rootView;

    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.horizontal_more_recycler_view;
      HorizontalMoreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.iv_into;
      ImageView ivInto = ViewBindings.findChildViewById(rootView, id);
      if (ivInto == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This second cast is applied to the same object as the first, so rootView and rootContainer
      // end up identical.
      return new LayoutPlayerSameSeriesHorizontalBinding((RoundConstrainLayout) rootView,
          rootContainer, recyclerView, ivInto, tvMore, tvTitle);
    }
    // Example: with the recycler view and iv_into present but tv_more absent, id still holds
    // tv_more's id, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

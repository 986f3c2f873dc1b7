/*
 * Wraps layout_player_similar_recommend_view, a RoundLinearLayout root holding a
 * NoScrollRecyclerView and a title text view. inflate builds the root without attaching it,
 * optionally adds it to parent, and hands it to bind. bind casts the root, then requires the two
 * children, recycler_view before tv_title.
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

import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundLinearLayout;

public final class LayoutPlayerSimilarRecommendViewBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  /**
   * The same object as rootView, since bind supplies the one cast root for both fields.
   */
  @NonNull
  public final RoundLinearLayout rootContainer;

  @NonNull
  public final NoScrollRecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  public LayoutPlayerSimilarRecommendViewBinding(@NonNull RoundLinearLayout rootView,
      @NonNull RoundLinearLayout rootContainer, @NonNull NoScrollRecyclerView recyclerView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerSimilarRecommendViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false only lets the inflater take layout params from it.
    // When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_player_similar_recommend_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerSimilarRecommendViewBinding bind(@NonNull View rootView) {
    // The cast happens before the lookups, so a root that is not a RoundLinearLayout throws
    // ClassCastException before any missing child is checked.
    RoundLinearLayout rootContainer = (RoundLinearLayout) rootView;

    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.recycler_view;
      NoScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutPlayerSimilarRecommendViewBinding((RoundLinearLayout) rootView,
          rootContainer, recyclerView, tvTitle);
    }
    // Example: with recycler_view present and tv_title absent, id holds tv_title's id here, and
    // the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

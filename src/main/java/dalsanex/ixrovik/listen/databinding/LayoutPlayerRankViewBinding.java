/*
 * Gives typed access to the two children of layout_player_rank_view, a CommonMaskColorView and a
 * MediaRankView, under a ConstraintLayout root. inflate creates the tree without attaching it,
 * optionally adds it to parent, and defers to bind. bind requires both children, checks view_mask
 * before view_rank, and throws naming the first one missing.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.book.detail.widget.MediaRankView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.CommonMaskColorView;
import dalsanex.ixrovik.pro.R;

public final class LayoutPlayerRankViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CommonMaskColorView viewMask;

  @NonNull
  public final MediaRankView viewRank;

  public LayoutPlayerRankViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonMaskColorView viewMask, @NonNull MediaRankView viewRank) {
    this.rootView = rootView;
    this.viewMask = viewMask;
    this.viewRank = viewRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerRankViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_rank_view, parent, false);
    // addView on parent needs parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerRankViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.view_mask;
      CommonMaskColorView viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      id = R.id.view_rank;
      MediaRankView viewRank = ViewBindings.findChildViewById(rootView, id);
      if (viewRank == null) {
        break missingId;
      }

      // rootView itself is cast, not looked up, so its own id is never checked; a root that is not
      // a ConstraintLayout fails here with ClassCastException.
      return new LayoutPlayerRankViewBinding((ConstraintLayout) rootView, viewMask, viewRank);
    }
    // Reached only through a break, when id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

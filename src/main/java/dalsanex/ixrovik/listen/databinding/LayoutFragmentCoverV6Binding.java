/*
 * Binds the layout_fragment_cover_v6 layout, exposing its cover image, listen-count view and rank
 * view. inflate builds the tree and passes the root to bind. bind looks up the three children by
 * id in that order and throws naming the first id not found. Only after all three are found does
 * it cast the root to ConstraintLayout.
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

import dalsanex.ixrovik.listen.book.detail.widget.PlayerRankView;
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.PlayerListenCountView;
import dalsanex.ixrovik.pro.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutFragmentCoverV6Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView ivCover;

  @NonNull
  public final PlayerListenCountView viewListenCount;

  @NonNull
  public final PlayerRankView viewRank;

  public LayoutFragmentCoverV6Binding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView ivCover, @NonNull PlayerListenCountView viewListenCount,
      @NonNull PlayerRankView viewRank) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.viewListenCount = viewListenCount;
    this.viewRank = viewRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentCoverV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fragment_cover_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentCoverV6Binding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing one is reported by its resource name.
    int id;
    // Labelled block: each id is stored before its lookup, so a break carries the failing id to
    // the exception after the block.
    missingId: {
      id = R.id.iv_cover;
      SimpleDraweeView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.view_listen_count;
      PlayerListenCountView viewListenCount = ViewBindings.findChildViewById(rootView, id);
      if (viewListenCount == null) {
        break missingId;
      }

      id = R.id.view_rank;
      PlayerRankView viewRank = ViewBindings.findChildViewById(rootView, id);
      if (viewRank == null) {
        break missingId;
      }

      // The root cast comes last here, so a root of another type throws ClassCastException only
      // after all three children were found.
      return new LayoutFragmentCoverV6Binding((ConstraintLayout) rootView, ivCover,
          viewListenCount, viewRank);
    }
    // Example: with iv_cover and view_listen_count found but view_rank missing, id is
    // R.id.view_rank and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

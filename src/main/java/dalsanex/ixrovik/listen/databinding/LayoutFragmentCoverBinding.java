/*
 * Binds the fragment cover layout to a GlideImageView, a PlayerListenCountView and a
 * PlayerRankView under a ConstraintLayout root. inflate creates R.layout.layout_fragment_cover,
 * optionally adds it to a parent, and calls bind. bind resolves the three children in order,
 * throws for the first missing one, and otherwise casts the root and returns the binding.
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
import dalsanex.ixrovik.widget.GlideImageView;

public final class LayoutFragmentCoverBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView cover;

  @NonNull
  public final PlayerListenCountView listenCountView;

  @NonNull
  public final PlayerRankView rankView;

  public LayoutFragmentCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView cover, @NonNull PlayerListenCountView listenCountView,
      @NonNull PlayerRankView rankView) {
    this.rootView = rootView;
    this.cover = cover;
    this.listenCountView = listenCountView;
    this.rankView = rankView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; if attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.layout_fragment_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentCoverBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.iv_cover;
      // Each lookup is typed by its variable, so a view with the right id but an unexpected class
      // throws a ClassCastException rather than being reported as missing.
      GlideImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.view_listen_count;
      PlayerListenCountView listenCountView = ViewBindings.findChildViewById(rootView, id);
      if (listenCountView == null) {
        break missingId;
      }

      id = R.id.view_rank;
      PlayerRankView rankView = ViewBindings.findChildViewById(rootView, id);
      if (rankView == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass.
      return new LayoutFragmentCoverBinding((ConstraintLayout) rootView, cover, listenCountView,
          rankView);
    }
    // Only a break leads here; if iv_cover and view_rank are both absent, the message names
    // iv_cover, the first lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a mini-bar host layout: a root ConstraintLayout and one MiniBarPlayerView
 * child. inflate builds the tree and passes its root to bind. bind returns a binding only once the
 * view_mini_bar_player lookup succeeds.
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

import dalsanex.ixrovik.home.view.MiniBarPlayerView;
import dalsanex.ixrovik.pro.R;

public final class HomeLayoutMiniBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MiniBarPlayerView viewMiniBarPlayer;

  public HomeLayoutMiniBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull MiniBarPlayerView viewMiniBarPlayer) {
    this.rootView = rootView;
    this.viewMiniBarPlayer = viewMiniBarPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLayoutMiniBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's root rather than parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.home_layout_mini_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLayoutMiniBarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // With a single lookup, any failure reports view_mini_bar_player, as a name of the form
    // package:id/view_mini_bar_player.
    missingId: {
      id = R.id.view_mini_bar_player;
      MiniBarPlayerView viewMiniBarPlayer = ViewBindings.findChildViewById(rootView, id);
      if (viewMiniBarPlayer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new HomeLayoutMiniBarBinding((ConstraintLayout) rootView, viewMiniBarPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

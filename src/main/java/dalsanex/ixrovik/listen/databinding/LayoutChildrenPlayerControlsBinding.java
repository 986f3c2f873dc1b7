/*
 * Turns the children player controls layout into one object whose final fields give typed access
 * to its six required child views. inflate builds the layout from
 * R.layout.layout_children_player_controls, may add it to a parent, then passes the root to bind.
 * bind looks up each child under the root, casts the root to ConstraintLayout and creates the
 * binding. Nothing is stored beyond these references, and getRoot returns the same root on every
 * call.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

public final class LayoutChildrenPlayerControlsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView childrenPlay;

  @NonNull
  public final ProgressBar childrenPlayLoading;

  @NonNull
  public final ImageView playerClock;

  @NonNull
  public final ImageView radioChange;

  @NonNull
  public final TextView tvRadioChange;

  @NonNull
  public final TextView tvSleepClock;

  /**
   * Stores the views exactly as passed and checks none of them; only bind confirms that each one
   * was found under the root.
   */
  public LayoutChildrenPlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView childrenPlay, @NonNull ProgressBar childrenPlayLoading,
      @NonNull ImageView playerClock, @NonNull ImageView radioChange,
      @NonNull TextView tvRadioChange, @NonNull TextView tvSleepClock) {
    this.rootView = rootView;
    this.childrenPlay = childrenPlay;
    this.childrenPlayLoading = childrenPlayLoading;
    this.playerClock = playerClock;
    this.radioChange = radioChange;
    this.tvRadioChange = tvRadioChange;
    this.tvSleepClock = tvSleepClock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChildrenPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply the root's layout parameters
    // while this method decides when to attach; if attachToParent is true, parent must be non-null
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_children_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so when a child is missing the root is already inside
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static LayoutChildrenPlayerControlsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.children_play;
      ImageView childrenPlay = ViewBindings.findChildViewById(rootView, id);
      if (childrenPlay == null) {
        break missingId;
      }

      id = R.id.children_play_loading;
      ProgressBar childrenPlayLoading = ViewBindings.findChildViewById(rootView, id);
      if (childrenPlayLoading == null) {
        break missingId;
      }

      id = R.id.player_clock;
      ImageView playerClock = ViewBindings.findChildViewById(rootView, id);
      if (playerClock == null) {
        break missingId;
      }

      id = R.id.radio_change;
      ImageView radioChange = ViewBindings.findChildViewById(rootView, id);
      if (radioChange == null) {
        break missingId;
      }

      id = R.id.tv_radio_change;
      TextView tvRadioChange = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioChange == null) {
        break missingId;
      }

      id = R.id.tv_sleep_clock;
      TextView tvSleepClock = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepClock == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a root of another class fails here
      // with a ClassCastException, not the missing-view error.
      return new LayoutChildrenPlayerControlsBinding((ConstraintLayout) rootView, childrenPlay,
          childrenPlayLoading, playerClock, radioChange, tvRadioChange, tvSleepClock);
    }
    // Reached only through a break, so id holds the first absent child; with children_play_loading
    // and tv_sleep_clock both absent, the message names children_play_loading because its lookup
    // comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

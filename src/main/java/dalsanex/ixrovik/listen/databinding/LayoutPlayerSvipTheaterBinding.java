/*
 * Holds the views of layout_player_svip_theater under a LinearLayout root: a FrameLayout header, a
 * GlideImageView, a RecyclerView and a title text view. inflate creates the root detached,
 * attaches it to parent when asked, and calls bind. bind requires the four children in the order
 * fl_header, iv_arrow, rv_cards, tv_title and throws with the name of the first one missing. It
 * casts the root only once all four are found.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;

public final class LayoutPlayerSvipTheaterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flHeader;

  /**
   * Typed as GlideImageView, so a view with id iv_arrow of another class would throw
   * ClassCastException when assigned in bind.
   */
  @NonNull
  public final GlideImageView ivArrow;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final TextView tvTitle;

  public LayoutPlayerSvipTheaterBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flHeader, @NonNull GlideImageView ivArrow,
      @NonNull RecyclerView rvCards, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flHeader = flHeader;
    this.ivArrow = ivArrow;
    this.rvCards = rvCards;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerSvipTheaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means the root is never added twice; the optional addView
    // below is the only attach step.
    View root = inflater.inflate(R.layout.layout_player_svip_theater, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerSvipTheaterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.fl_header;
      FrameLayout flHeader = ViewBindings.findChildViewById(rootView, id);
      if (flHeader == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      GlideImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.rv_cards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step, so any missing child is reported before a wrong
      // root type would fail.
      return new LayoutPlayerSvipTheaterBinding((LinearLayout) rootView, flHeader, ivArrow, rvCards,
          tvTitle);
    }
    // Example: if fl_header and iv_arrow exist but rv_cards does not, id holds rv_cards's id, and
    // its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a recommendation item's cover, tags, texts, bottom row and hot-value
 * widget. inflate and direct callers both go through bind. bind takes the root itself as the
 * rounded container and looks up ten children beneath it, then hands everything to the
 * constructor, which only stores it. The root is reachable both through getRoot and through
 * roundLayout.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutRecommendChildViewV3Binding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  /**
   * This returns the same object as roundLayout, because bind passes the root view in both
   * constructor positions.
   */
  @Override
  @NonNull
  public final RoundConstrainLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public final GlideImageView cover;

  @NonNull
  public final ImageView superVipTag;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView coverTag;

  @NonNull
  public final TextView highlightTag;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView playerCount;

  @NonNull
  public final TextView rank;

  /**
   * This field is not searched for: it is the root view itself. Padding or corner changes made
   * through it also show on the view that getRoot returns.
   */
  @NonNull
  public final RoundConstrainLayout roundLayout;

  @NonNull
  public final CommonHotValueView vViewBookHotValue;

  public LayoutRecommendChildViewV3Binding(@NonNull RoundConstrainLayout rootView,
      @NonNull RoundConstrainLayout roundLayout, @NonNull GlideImageView cover,
      @NonNull ImageView superVipTag, @NonNull LinearLayout bottomLayout,
      @NonNull TextView coverTag, @NonNull TextView highlightTag, @NonNull TextView label,
      @NonNull TextView name, @NonNull TextView playerCount, @NonNull TextView rank,
      @NonNull CommonHotValueView vViewBookHotValue) {
    this.rootView = rootView;
    this.roundLayout = roundLayout;
    this.cover = cover;
    this.superVipTag = superVipTag;
    this.bottomLayout = bottomLayout;
    this.coverTag = coverTag;
    this.highlightTag = highlightTag;
    this.label = label;
    this.name = name;
    this.playerCount = playerCount;
    this.rank = rank;
    this.vViewBookHotValue = vViewBookHotValue;
  }

  @NonNull
  public static LayoutRecommendChildViewV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params here. Attaching happens in
    // the next step, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_recommend_child_view_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendChildViewV3Binding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root of the wrong type throws
      // ClassCastException before any missing-view check. The root has to be taken directly
      // because findChildViewById searches only the views under it.
      RoundConstrainLayout roundLayout = (RoundConstrainLayout) rootView;

      id = R.id.iv_cover;
      // The lookup result is cast to the declared type on assignment. A view that carries this id
      // but has another class throws ClassCastException instead of breaking out.
      GlideImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_super_vip_tag;
      ImageView superVipTag = ViewBindings.findChildViewById(rootView, id);
      if (superVipTag == null) {
        break missingId;
      }

      id = R.id.ll_bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.tv_cover_tag;
      TextView coverTag = ViewBindings.findChildViewById(rootView, id);
      if (coverTag == null) {
        break missingId;
      }

      id = R.id.tv_highlight_tag;
      TextView highlightTag = ViewBindings.findChildViewById(rootView, id);
      if (highlightTag == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_player_count;
      TextView playerCount = ViewBindings.findChildViewById(rootView, id);
      if (playerCount == null) {
        break missingId;
      }

      id = R.id.tv_rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      // This is the last required child. It is checked only after the nine lookups above have all
      // succeeded.
      id = R.id.view_book_hot_value;
      CommonHotValueView vViewBookHotValue = ViewBindings.findChildViewById(rootView, id);
      if (vViewBookHotValue == null) {
        break missingId;
      }

      // The root appears twice because it fills both the rootView and roundLayout slots. The two
      // fields are always the same instance.
      return new LayoutRecommendChildViewV3Binding(roundLayout, roundLayout, cover,
          superVipTag, bottomLayout, coverTag, highlightTag, label, name, playerCount, rank,
          vViewBookHotValue);
    }
    // This line is reached only by a break, so id holds the lookup that failed. For example, if
    // tv_rank is missing after nine successful lookups, the message ends with the resource name of
    // tv_rank in package:id/tv_rank form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

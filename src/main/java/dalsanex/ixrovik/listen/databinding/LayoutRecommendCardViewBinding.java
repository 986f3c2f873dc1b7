/*
 * Gives typed access to a recommendation card's list, close icon, left image and title. inflate
 * builds the layout and passes the new view to bind, and bind can also be called on a view that
 * already exists. bind looks up all four children once. The constructor only stores them, so each
 * field keeps the same view for the life of the binding.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutRecommendCardViewBinding implements ViewBinding {
  @NonNull
  public final RoundConstrainLayout rootView;

  @NonNull
  public final RecyclerView cardRecyclerView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final TextView cardTitle;

  public LayoutRecommendCardViewBinding(@NonNull RoundConstrainLayout rootView,
      @NonNull RecyclerView cardRecyclerView, @NonNull ImageView closeImage,
      @NonNull ImageView leftImage, @NonNull TextView cardTitle) {
    this.rootView = rootView;
    this.cardRecyclerView = cardRecyclerView;
    this.closeImage = closeImage;
    this.leftImage = leftImage;
    this.cardTitle = cardTitle;
  }

  @Override
  @NonNull
  public RoundConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecommendCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can still build layout params from it
    // without attaching. Attaching is then done by hand below, so the root is added at most once.
    View root = inflater.inflate(R.layout.layout_recommend_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendCardViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource name.
    int id;
    // The lookups run in field order and id is reassigned before each one. If both
    // card_recycler_view and iv_close are missing, the exception names card_recycler_view.
    missingId: {
      id = R.id.card_recycler_view;
      RecyclerView cardRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cardRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // The root is cast only after all four children are found. A root of another type therefore
      // fails with ClassCastException, not with the missing-view error.
      return new LayoutRecommendCardViewBinding((RoundConstrainLayout) rootView, cardRecyclerView,
          closeImage, leftImage, cardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

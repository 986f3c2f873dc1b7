/*
 * Binds a row, rooted in a LinearLayout, that holds an icon image and two text labels, one for a
 * recommendation and one for a search word. inflate creates the row detached, attaches it only on
 * request, and calls bind. bind finds the icon and then the two labels by ID, returning a binding
 * for all three. If one is absent, bind throws, naming the first missing ID.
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

import dalsanex.ixrovik.pro.R;

public final class RecommendSearchWordViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvRecommendation;

  @NonNull
  public final TextView tvSearchWord;

  public RecommendSearchWordViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvRecommendation, @NonNull TextView tvSearchWord) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvRecommendation = tvRecommendation;
    this.tvSearchWord = tvSearchWord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendSearchWordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row's own root for bind to search; the parent, if given,
    // only supplies layout params unless addView runs below.
    View root = inflater.inflate(R.layout.recommend_search_word_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendSearchWordViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    missingId: {
      // Order matters for error reporting: the icon is tried first, then the recommendation label,
      // then the search-word label, and the first that is absent is the one named.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_recommendation;
      TextView tvRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendation == null) {
        break missingId;
      }

      id = R.id.tv_search_word;
      TextView tvSearchWord = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchWord == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException even though
      // every child was found.
      return new RecommendSearchWordViewBinding((LinearLayout) rootView, ivIcon, tvRecommendation,
          tvSearchWord);
    }
    // id still holds the ID of the failed lookup, because each step assigns id just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of search_comb_module_item: a LinearLayout root with two ImageViews, ivCover and
 * ivPlaying, and a name TextView. Unlike the tag bindings it offers only the three-argument
 * inflate, so callers must pass a parent and an attach flag explicitly. bind looks up iv_cover,
 * iv_playing and tv_name in that order and throws at the first one absent.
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

/**
 * Binding for R.layout.search_comb_module_item.
 */
public final class SearchCombModuleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlaying;

  @NonNull
  public final TextView tvName;

  private SearchCombModuleItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCover, @NonNull ImageView ivPlaying, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivPlaying = ivPlaying;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCombModuleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here. The attach happens through addView, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.search_comb_module_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCombModuleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Worked case: with iv_cover present and iv_playing missing, the block breaks with id on
      // iv_playing, tv_name is never searched, and the message names iv_playing.
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_playing;
      ImageView ivPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaying == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All three lookups succeeded by this point. The cast to LinearLayout throws
      // ClassCastException for a root of another type.
      return new SearchCombModuleItemBinding((LinearLayout) rootView, ivCover, ivPlaying, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

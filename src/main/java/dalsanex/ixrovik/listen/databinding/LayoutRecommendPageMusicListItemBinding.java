/*
 * Binds the seven views of layout_recommend_page_music_list_item, a FrameLayout root that holds,
 * among others, a RecyclerView, a PageLongTouchView and a GradientView. Callers either inflate the
 * layout, with or without a parent, or bind an existing view; both paths end in bind. bind
 * resolves every id below the root in a fixed order and throws on the first one not found. The
 * returned binding is immutable, and every field refers to a view inside the root.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GradientView;

/** Typed handles to the children of layout_recommend_page_music_list_item. */
public final class LayoutRecommendPageMusicListItemBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GradientView gradientView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout flPlayAll;

  @NonNull
  public final ImageView ivPlayState;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final PageLongTouchView touchView;

  /**
   * Called only from bind, once all seven views have been found.
   */
  private LayoutRecommendPageMusicListItemBinding(@NonNull FrameLayout rootView, @NonNull GradientView gradientView, @NonNull TextView tvTitle, @NonNull RecyclerView recyclerView, @NonNull FrameLayout flPlayAll, @NonNull ImageView ivPlayState, @NonNull ImageView ivMore, @NonNull PageLongTouchView touchView) {
    this.rootView = rootView;
    this.gradientView = gradientView;
    this.tvTitle = tvTitle;
    this.recyclerView = recyclerView;
    this.flPlayAll = flPlayAll;
    this.ivPlayState = ivPlayState;
    this.ivMore = ivMore;
    this.touchView = touchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a view that is not yet placed: with a null parent the root gets no layout params
   * from a parent, and nothing is attached.
   */
  @NonNull
  public static LayoutRecommendPageMusicListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecommendPageMusicListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent shape the root's layout params. The
    // conditional addView then attaches, and it requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_recommend_page_music_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecommendPageMusicListItemBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path can report it.
    int id;
    // Lookups run in this order; a break skips all remaining lookups and the return.
    missingId: {
      id = R.id.gradient_view;
      GradientView gradientView = ViewBindings.findChildViewById(rootView, id);
      if (gradientView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fl_play_all;
      FrameLayout flPlayAll = ViewBindings.findChildViewById(rootView, id);
      if (flPlayAll == null) {
        break missingId;
      }

      id = R.id.iv_play_state;
      ImageView ivPlayState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayState == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.touch_view;
      PageLongTouchView touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      // Only reached when every lookup found its view; the cast needs the layout's root to be a
      // FrameLayout.
      return new LayoutRecommendPageMusicListItemBinding((FrameLayout) rootView, gradientView, tvTitle, recyclerView, flPlayAll, ivPlayState, ivMore, touchView);
    }
    // For example, a layout without touch_view passes the first six lookups and ends here with id
    // set to R.id.touch_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds layout_search_music_singer_module_view: a LinearLayout root whose children include a
 * RecyclerView, a nested LinearLayout, two image views, four text views and a plain View. inflate
 * builds the tree from the resource and delegates to bind. bind resolves the nine ids in a fixed
 * order and throws on the first that yields no view. A successful binding holds final, non-null
 * references into the same tree that getRoot returns.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.layout_search_music_singer_module_view.
 */
public final class LayoutSearchMusicSingerModuleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivSingerPic;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as LinearLayout, so the view carrying singer_layout must be one, or the assignment in
   * bind fails.
   */
  @NonNull
  public final LinearLayout singerLayout;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvSingerName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so a view of any class may carry the view_line id.
   */
  @NonNull
  public final View viewLine;

  /**
   * Only bind calls this, after all nine lookups have succeeded.
   */
  private LayoutSearchMusicSingerModuleViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlay, @NonNull ImageView ivSingerPic, @NonNull RecyclerView recyclerView, @NonNull LinearLayout singerLayout, @NonNull TextView tvDesc, @NonNull TextView tvMore, @NonNull TextView tvSingerName, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.ivSingerPic = ivSingerPic;
    this.recyclerView = recyclerView;
    this.singerLayout = singerLayout;
    this.tvDesc = tvDesc;
    this.tvMore = tvMore;
    this.tvSingerName = tvSingerName;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchMusicSingerModuleViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent supplies layout params without attaching. addView attaches when asked, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.layout_search_music_singer_module_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchMusicSingerModuleViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the failure path can report it.
    int id;
    missingId: {
      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_singer_pic;
      ImageView ivSingerPic = ViewBindings.findChildViewById(rootView, id);
      if (ivSingerPic == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.singer_layout;
      // The result is cast to the declared type, so a view with this id of another class throws
      // ClassCastException rather than yielding null.
      LinearLayout singerLayout = ViewBindings.findChildViewById(rootView, id);
      if (singerLayout == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_singer_name;
      TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSingerName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only if none of the nine lookups broke out; the root must be a LinearLayout for
      // the cast.
      return new LayoutSearchMusicSingerModuleViewBinding((LinearLayout) rootView, ivPlay, ivSingerPic, recyclerView, singerLayout, tvDesc, tvMore, tvSingerName, tvTitle, viewLine);
    }
    // E.g. a missing tv_more leaves id at R.id.tv_more after five successful lookups, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

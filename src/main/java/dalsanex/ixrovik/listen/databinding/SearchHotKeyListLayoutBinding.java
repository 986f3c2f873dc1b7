/*
 * Wraps an already inflated search_hot_key_list_layout root. It has no inflate method, so an
 * instance comes only from bind, as the recommend-two binding does for its included hot-key
 * layout. bind fetches the RecyclerView and the title TextView, throws one NullPointerException if
 * either is missing, and casts the root to LinearLayout.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;

/**
 * Typed handle over search_hot_key_list_layout: a hot-key module's title over its list of keys.
 */
public final class SearchHotKeyListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvHotKey;

  @NonNull
  public final TextView tvTitle;

  private SearchHotKeyListLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvHotKey,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvHotKey = rvHotKey;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHotKeyListLayoutBinding bind(@NonNull View rootView) {
    RecyclerView rvHotKey = rootView.findViewById(R.id.rv_hot_key);
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    // The message names the layout, not which of the two ids was absent.
    if (rvHotKey == null || tvTitle == null) {
      throw new NullPointerException("Missing required view in search_hot_key_list_layout");
    }
    return new SearchHotKeyListLayoutBinding((LinearLayout) rootView, rvHotKey, tvTitle);
  }
}

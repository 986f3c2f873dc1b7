/*
 * Binds search_frag_normal_recommend_two, a FrameLayout root holding a RecyclerView and an
 * included hot-key list layout, which is wrapped in its own nested binding. inflate ends in bind,
 * which finds both children and fails if either is absent. It then binds the included layout
 * before building this object.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;

/**
 * Typed handle over search_frag_normal_recommend_two: the hot-key modules as horizontal tabs
 * ({@code rvMultiList}) or one module as a list ({@code hotKeyLayout}).
 */
public final class SearchFragNormalRecommendTwoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SearchHotKeyListLayoutBinding hotKeyLayout;

  @NonNull
  public final RecyclerView rvMultiList;

  private SearchFragNormalRecommendTwoBinding(@NonNull FrameLayout rootView,
      @NonNull SearchHotKeyListLayoutBinding hotKeyLayout, @NonNull RecyclerView rvMultiList) {
    this.rootView = rootView;
    this.hotKeyLayout = hotKeyLayout;
    this.rvMultiList = rvMultiList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragNormalRecommendTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.search_frag_normal_recommend_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragNormalRecommendTwoBinding bind(@NonNull View rootView) {
    // Both children are fetched before any check. The single check below cannot tell the caller
    // which one was absent, because the message names only the layout.
    View hotKeyLayout = rootView.findViewById(R.id.hot_key_layout);
    RecyclerView rvMultiList = rootView.findViewById(R.id.rv_multi_list);
    if (hotKeyLayout == null || rvMultiList == null) {
      throw new NullPointerException("Missing required view in search_frag_normal_recommend_two");
    }
    // The nested bind can still throw after this check has passed: it fails if the included view
    // lacks rv_hot_key or tv_title, or is not a LinearLayout. The outer root is likewise cast to
    // FrameLayout.
    return new SearchFragNormalRecommendTwoBinding((FrameLayout) rootView,
        SearchHotKeyListLayoutBinding.bind(hotKeyLayout), rvMultiList);
  }
}

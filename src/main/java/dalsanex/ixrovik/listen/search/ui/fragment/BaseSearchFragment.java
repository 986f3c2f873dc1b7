package dalsanex.ixrovik.listen.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.listen.search.ui.SearchActivity;

import java.util.UUID;

/**
 * A page of the search screen: reads the search's keyword and report ids from its arguments,
 * builds its content view, then initialises and loads it; a search asked by the page goes to the
 * hosting {@link SearchActivity}.
 */
public abstract class BaseSearchFragment extends BaseFragment {
  public static final String KEY_KEYWORD = "keyword";
  public static final String KEY_SEARCH_SOURCE = "search_source";
  public static final String KEY_SEARCH_SESSION_ID = "search_session_id";
  public static final String KEY_SEARCH_FROM = "search_from";
  public static final String KEY_SEARCH_SCENE = "search_scene";

  protected String keyword;
  protected String searchSource;
  protected String searchSessionId;
  /** One trace id a page, so the rows and reports of one page share it. */
  protected String searchTraceId = UUID.randomUUID().toString();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      keyword = args.getString(KEY_KEYWORD);
      searchSource = args.getString(KEY_SEARCH_SOURCE);
      searchSessionId = args.getString(KEY_SEARCH_SESSION_ID);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return createContentView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view, savedInstanceState);
    onLoadData(false);
  }

  protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

  public void initViews(View view, @Nullable Bundle savedInstanceState) {
    initView(view, savedInstanceState);
  }

  protected void initView(View view, @Nullable Bundle savedInstanceState) {
  }

  public void onLoadData(boolean loadMore) {
    loadData(loadMore);
  }

  protected void loadData(boolean isDataEmpty) {
  }

  public String getReportPageId() {
    return "";
  }

  public String getSearchFrom() {
    Bundle args = getArguments();
    return args != null ? args.getString(KEY_SEARCH_FROM) : null;
  }

  public int getSearchScene() {
    Bundle args = getArguments();
    return args != null ? args.getInt(KEY_SEARCH_SCENE) : 0;
  }

  protected void doSearch(String keyword) {
    doSearch(keyword, 0, 0);
  }

  /** Asks the host to search [keyword] in the result tab [tabType] ([searchType]: how it was asked). */
  protected void doSearch(String keyword, int tabType, int searchType) {
    if (getActivity() instanceof SearchActivity) {
      ((SearchActivity) getActivity()).search(keyword, tabType, searchType);
    }
  }
}

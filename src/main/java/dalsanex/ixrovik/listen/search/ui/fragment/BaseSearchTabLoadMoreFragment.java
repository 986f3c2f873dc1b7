package dalsanex.ixrovik.listen.search.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import contract.LoadMorePresenter;
import contract.LoadMoreView;
import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter;
import dalsanex.ixrovik.pro.R;
import youngmode.YoungModeChecker;

/**
 * A tab of the search results: one paged list of what the tab's presenter finds for the keyword.
 * The host gives the keyword and the search's report values as arguments (under ARG_KEYWORD and
 * the report keys), and a later keyword through onKeywordSearch. The first page loads when the view
 * is made, or, when the tab does not preload, when the tab first comes to the user; a pull loads it
 * again (onReload), and each later return of the tab to the user is a resumed search.
 */
public abstract class BaseSearchTabLoadMoreFragment<T> extends BaseSimpleRecyclerFragment<T>
        implements LoadMoreView<T> {

    public static final String ARG_KEYWORD = "keyword";

    /** The page's root: the list's layout, and whatever the tab lays over it. */
    protected FrameLayout pageBarRef;
    /** The keyword the tab's lists are made for, and the keyword searched last. */
    protected String searchKeyword = "";
    protected String mKeyWordCurrent = "";
    /** Whether the tab's visit record has started, so that a return reports a resumed visit. */
    protected boolean mRecordTrackResume;
    /** The page the search came from (lr_last_pgid), the search's trace id and its unique id. */
    protected String listenFolderRef;
    protected String secondListenFolderRef;
    protected String manageItem;

    private LoadMorePresenter presenter;
    private boolean resumedBefore;

    protected abstract BaseSimpleRecyclerAdapter<T> createAdapter(String keyword);

    /** The tab's page id in its reports. */
    @Override
    public abstract String getTrackId();

    /** The tab's presenter; the list's view exists when it is asked for. */
    protected LoadMorePresenter createPresenter() {
        return createDataLoader();
    }

    protected LoadMorePresenter createDataLoader() {
        return null;
    }

    @Nullable
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected boolean isPreloadEnabled() {
        return true;
    }

    protected boolean canShowInYoungMode() {
        return true;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_simple_recycler;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            searchKeyword = args.getString(ARG_KEYWORD, "");
            // The host's keyword is the tab's current one from the start (a tab that searches it
            // its own way, as the AI tab does, searches it again on a reload or a sign-in).
            mKeyWordCurrent = searchKeyword;
            listenFolderRef = args.getString("lr_last_pgid");
            secondListenFolderRef = args.getString("lr_overall_traceid");
            manageItem = args.getString("lr_search_uniq_id");
        }
    }

    /** The page's view: the layout of getLayoutResId inside pageBarRef. */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageBarRef = new FrameLayout(inflater.getContext());
        inflater.inflate(getLayoutResId(), pageBarRef, true);
        return pageBarRef;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return createContentView(inflater, container, null);
    }

    @Override
    protected final BaseSimpleRecyclerAdapter<T> createAdapter() {
        return createAdapter(searchKeyword);
    }

    @Nullable
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return getItemDecoration();
    }

    @Override
    protected boolean isLazyLoad() {
        return !isPreloadEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumedBefore) {
            onKeywordSearch(mKeyWordCurrent, true);
        } else if (isLazyLoad()) {
            pullRefresh(false);
        }
        resumedBefore = true;
    }

    @Override
    protected void pullRefresh(boolean isPull) {
        super.pullRefresh(isPull);
        if (isPull) {
            onReload(false);
        } else {
            onKeywordSearch(searchKeyword, false);
        }
    }

    /** Searches the current keyword again. */
    public void onReload(boolean isResume) {
        if (presenter == null) {
            onKeywordSearch(mKeyWordCurrent, isResume);
        } else {
            presenter.onRefresh();
        }
    }

    /**
     * Searches keyword: a new keyword gets a new list and presenter; the keyword already searched
     * is searched no more, and on a resume only its visit is recorded again.
     */
    public void onKeywordSearch(String keyword, boolean isResume) {
        if (TextUtils.isEmpty(keyword) || (YoungModeChecker.isYoungModeOn() && !canShowInYoungMode())) {
            mRefreshLayout.onRefreshComplete();
            return;
        }
        if (isResume) {
            onRecordTrack(mRecordTrackResume, mKeyWordCurrent);
            startRecordTrack();
        }
        if (keyword.equals(mKeyWordCurrent) && presenter != null) {
            return;
        }
        searchKeyword = keyword;
        mKeyWordCurrent = keyword;
        if (presenter != null) {
            presenter.onDestroy();
            adapter = createAdapter(keyword);
            mRecyclerView.setAdapter(adapter);
        }
        presenter = createPresenter();
        presenter.onRefresh();
    }

    /** Starts the tab's visit record: its next return to the user is reported as a resumed visit. */
    protected void startRecordTrack() {
        mRecordTrackResume = true;
    }

    @Override
    protected void loadMore() {
        if (presenter != null) {
            presenter.onLoadMore();
        }
    }

    @Override
    public void onRefreshComplete(List<T> data, boolean isRefreshSuccess) {
        mRefreshLayout.onRefreshComplete();
        if (isRefreshSuccess) {
            adapter.setDataList(data);
            loadMoreComplete(data != null && !data.isEmpty(), false);
        } else {
            loadMoreComplete(false, false);
            adapter.setFooterState(BaseSimpleRecyclerAdapter.FOOTER_STATE_ERROR);
        }
    }

    @Override
    public void onLoadMoreComplete(List<T> data, boolean isClear, int dataLoaded) {
        adapter.setDataList(data, isClear);
        loadMoreComplete(dataLoaded != BaseSimpleRecyclerAdapter.FOOTER_STATE_NO_MORE, false);
        adapter.setFooterState(dataLoaded);
    }

    @Override
    public void onSearchFailed(String keyword) {
        onRefreshComplete(null, false);
    }

    @Override
    public void updateSearchId(String searchId) {
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroyView();
    }

    /** The search's report values, as the host gave them. */
    public Object getResourceListRef() {
        return arg("search_entrance");
    }

    public Object getSearchFrom() {
        return arg("search_from");
    }

    public Object getSearchKeyType() {
        return arg("search_key_type");
    }

    public Object getSearchKeyTraceId() {
        return arg("lr_list_search_key_traceid");
    }

    public Object getSearchOrigin() {
        return arg("lr_search_origin");
    }

    public Object getSrcTitle() {
        return arg("lr_src_title");
    }

    public Object getRecommendType() {
        return arg("lr_recommend_type");
    }

    public Object getSearchKeyTag() {
        return arg("lr_search_key_tag");
    }

    @SuppressWarnings("deprecation")
    private Object arg(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.get(key);
    }
}

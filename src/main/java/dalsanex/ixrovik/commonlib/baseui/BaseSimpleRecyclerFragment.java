package dalsanex.ixrovik.commonlib.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout;

/**
 * A page that shows one list in a pull-to-refresh container. The subclass makes the adapter and
 * loads the data: pullRefresh for the first page (a pull calls it with true), loadMore when the list is scrolled to its end
 * while the adapter has load-more on, and loadMoreComplete when a page has arrived.
 */
public abstract class BaseSimpleRecyclerFragment<T> extends BaseFragment {

    protected PtrClassicFrameLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected BaseSimpleRecyclerAdapter<T> adapter;
    private boolean loadingMore;
    private boolean refreshEnabled = true;

    protected abstract BaseSimpleRecyclerAdapter<T> createAdapter();

    /** Loads the first page; isPull tells a pull gesture from a load the page starts itself. */
    protected void pullRefresh(boolean isPull) {
        loadingMore = false;
    }

    protected abstract void loadMore();

    /** Whether a pull refreshes the page; may be set before the view is made. */
    protected void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshEnabled(enabled);
        }
    }

    /** A lazy page loads when it is first shown to the user, not when its view is made. */
    protected boolean isLazyLoad() {
        return false;
    }

    protected int getSpanCount() {
        return 1;
    }

    protected RecyclerView.LayoutManager createGridLayoutManager() {
        return new GridLayoutManager(getContext(), getSpanCount());
    }

    @Nullable
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /** The page's view; it holds a refresh_layout and, inside it, a recycler_view. */
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_simple_recycler, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRefreshLayout.setRefreshEnabled(refreshEnabled);
        mRefreshLayout.setPtrHandler(frame -> pullRefresh(true));
        initAdRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isLazyLoad()) {
            pullRefresh(false);
        }
    }

    /** Joins the list to its layout manager, decoration and adapter, and pages it at its end. */
    protected void initAdRecyclerView() {
        adapter = createAdapter();
        mRecyclerView.setLayoutManager(createGridLayoutManager());
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loadingMore && adapter.isHasLoadMoreFunction()
                        && adapter.getFooterState() == BaseSimpleRecyclerAdapter.FOOTER_STATE_LOADING
                        && adapter.getContentItemCount() > 0 && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true;
                    loadMore();
                }
            }
        });
    }

    /**
     * Ends a page load: hasMore keeps paging on, else the footer says there is no more;
     * hideFooter removes the footer and paging with it.
     */
    protected void loadMoreComplete(boolean hasMore, boolean hideFooter) {
        loadingMore = false;
        if (hideFooter) {
            adapter.setHasLoadMoreFunction(false);
        } else {
            adapter.setFooterState(hasMore ? BaseSimpleRecyclerAdapter.FOOTER_STATE_LOADING
                    : BaseSimpleRecyclerAdapter.FOOTER_STATE_NO_MORE);
        }
    }
}

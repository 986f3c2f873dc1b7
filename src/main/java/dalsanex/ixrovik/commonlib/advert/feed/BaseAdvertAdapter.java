package dalsanex.ixrovik.commonlib.advert.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter;

/**
 * The adapter of a feed whose rows (entities and the ads placed among them) follow an optional
 * header view. The header takes position 0; every other row reports the content type
 * {@link #VIEW_TYPE_CONTENT} until a subclass maps it to its own type, and is bound by
 * {@link #bindContentItem} with its index in the data list.
 */
public abstract class BaseAdvertAdapter<T> extends BaseSimpleRecyclerAdapter<T> {

    protected static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE + 3;
    public static final int VIEW_TYPE_CONTENT = 1001;

    protected View headerView;
    protected boolean needHeader;

    public BaseAdvertAdapter(boolean hasLoadMoreFunction, View headerView) {
        super(hasLoadMoreFunction);
        this.headerView = headerView;
        this.needHeader = headerView != null;
    }

    public int getHeaderCount() {
        return needHeader ? 1 : 0;
    }

    @Override
    public int getContentItemCount() {
        return mDataList.size() + getHeaderCount();
    }

    @Override
    public int getContentItemViewType(int position) {
        return getBaseItemViewType(position);
    }

    /** The type of a position before a subclass maps its content rows: header or content. */
    public final int getBaseItemViewType(int position) {
        return needHeader && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == VIEW_TYPE_HEADER;
    }

    public boolean isFooterViewType(int viewType) {
        return viewType == VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {};
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return createContentViewHolder(parent, viewType);
    }

    /** Creates the holder of a content row; by default the subclass's content holder. */
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getBaseItemViewType(position) == VIEW_TYPE_HEADER) {
            return;
        }
        bindContentItem(holder, position - getHeaderCount(), position);
    }

    /**
     * Binds the content row at adapter [position], whose data index is [dataPosition]; by default
     * through {@link #onBindViewHolder(RecyclerView.ViewHolder, int, int)}, the form some feeds
     * write it in.
     */
    public void bindContentItem(RecyclerView.ViewHolder holder, int dataPosition, int position) {
        onBindViewHolder(holder, dataPosition, position);
    }

    /** The content row's binding as (holder, data index, adapter position). */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int dataPosition, int position) {
    }
}

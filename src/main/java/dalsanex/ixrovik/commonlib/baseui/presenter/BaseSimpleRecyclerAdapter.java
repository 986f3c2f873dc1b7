package dalsanex.ixrovik.commonlib.baseui.presenter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: a data list of T shown as content rows, followed, when the list
 * loads more pages, by one footer row telling the load-more state.
 */
public abstract class BaseSimpleRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Footer states: more pages follow and are loading. */
    public static final int FOOTER_STATE_LOADING = 0;
    /** Loading the next page failed. */
    public static final int FOOTER_STATE_ERROR = 1;
    /** The last page is shown. */
    public static final int FOOTER_STATE_NO_MORE = 2;

    /** The footer's view type, 999: lists laid in a grid give the type 999 a whole row. */
    protected static final int VIEW_TYPE_FOOTER = 999;

    protected List<T> mDataList = new ArrayList<>();
    protected boolean hasLoadMoreFunction;
    protected int footerState = FOOTER_STATE_LOADING;

    public BaseSimpleRecyclerAdapter() {
        this(false);
    }

    public BaseSimpleRecyclerAdapter(boolean hasLoadMoreFunction) {
        this.hasLoadMoreFunction = hasLoadMoreFunction;
    }

    public List<T> getData() {
        return mDataList;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /** The row's item, or null when the position holds none. */
    public T getByPosition(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    /** Replaces the rows with the given list (none when null). */
    public void setDataList(List<T> list) {
        setDataList(list, true);
    }

    /** Replaces the rows when reset is true; otherwise appends the list to them. */
    public void setDataList(List<T> list, boolean reset) {
        if (reset) {
            mDataList.clear();
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends a page of rows. */
    public void addDataList(List<T> list) {
        setDataList(list, false);
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setHasLoadMoreFunction(boolean hasLoadMoreFunction) {
        if (this.hasLoadMoreFunction != hasLoadMoreFunction) {
            this.hasLoadMoreFunction = hasLoadMoreFunction;
            notifyDataSetChanged();
        }
    }

    public boolean isHasLoadMoreFunction() {
        return hasLoadMoreFunction;
    }

    public void setFooterState(int state) {
        footerState = state;
        if (hasLoadMoreFunction && getContentItemCount() > 0) {
            notifyItemChanged(getContentItemCount());
        }
    }

    public int getFooterState() {
        return footerState;
    }

    public int getContentItemCount() {
        return mDataList.size();
    }

    public int getContentItemViewType(int position) {
        return 0;
    }

    protected boolean hasFooter() {
        return hasLoadMoreFunction && getContentItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == getContentItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return getContentItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return new LoadMoreFooterViewHolder(createFooterView(parent));
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreFooterViewHolder) {
            bindFooter((LoadMoreFooterViewHolder) holder);
            return;
        }
        onBindContentViewHolder(holder, position);
    }

    /** The footer row: a line of text for the load-more state. */
    protected View createFooterView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    protected void bindFooter(LoadMoreFooterViewHolder holder) {
        if (!(holder.itemView instanceof TextView)) {
            return;
        }
        TextView text = (TextView) holder.itemView;
        switch (footerState) {
            case FOOTER_STATE_LOADING:
                text.setVisibility(View.VISIBLE);
                text.setText("正在加载…");
                break;
            case FOOTER_STATE_ERROR:
                text.setVisibility(View.VISIBLE);
                text.setText("加载失败");
                break;
            case FOOTER_STATE_NO_MORE:
                text.setVisibility(View.VISIBLE);
                text.setText("没有更多了");
                break;
            default:
                text.setVisibility(View.GONE);
                break;
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /** The load-more footer's holder (named apart from the footer rows subclasses import). */
    public static class LoadMoreFooterViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

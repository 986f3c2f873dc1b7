/*
 * Counts an optional head view as the first content row, so each later position is shifted down by
 * one before it reaches the subclass's create and bind hooks. The base adapter still places its
 * footer at getContentItemCount, after the head and all data rows. A subclass's own end view can
 * replace the footer text; that view shows only in the no-more state.
 */
package dalsanex.ixrovik.commonlib.baseui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with an optional head view above the rows; at the end of the list a subclass may
 * show its own "no more" view in place of the footer text.
 */
public abstract class BaseSimpleRecyclerHeadAdapter<T> extends BaseSimpleRecyclerAdapter<T> {

    /**
     * The head's view type sits near Integer.MIN_VALUE, apart from the default 0 and the footer's
     * 999.
     */
    protected static final int VIEW_TYPE_HEAD = Integer.MIN_VALUE + 2;

    protected View headView;
    private boolean customFooter;

    public BaseSimpleRecyclerHeadAdapter(boolean hasLoadMoreFunction) {
        this(hasLoadMoreFunction, null);
    }

    public BaseSimpleRecyclerHeadAdapter(boolean hasLoadMoreFunction, View headView) {
        super(hasLoadMoreFunction);
        this.headView = headView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
        notifyDataSetChanged();
    }

    protected int getHeadCount() {
        return headView != null ? 1 : 0;
    }

    @Override
    public int getContentItemCount() {
        // The head counts as a content row. With a head and 3 items this returns 4, and the footer
        // lands at position 4.
        return mDataList.size() + getHeadCount();
    }

    @Override
    public int getContentItemViewType(int position) {
        if (position < getHeadCount()) {
            return VIEW_TYPE_HEAD;
        }
        // With a head, position 1 asks the subclass for data index 0.
        return getContentsItemViewType(position - getHeadCount());
    }

    /** The view type of a data row, by its index in the data list. */
    public int getContentsItemViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            // The head gets an empty container here and is put into it on bind. This lets one
            // headView move into whichever holder the list binds at position 0.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {};
        }
        return onCreateContentsViewHolder(parent, viewType);
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeadCount()) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // The head is re-added only when the container lacks it. It is first detached from its
            // old parent, because a view can have only one parent.
            if (container.getChildCount() == 0 || container.getChildAt(0) != headView) {
                container.removeAllViews();
                if (headView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headView.getParent()).removeView(headView);
                }
                container.addView(headView);
            }
            return;
        }
        onBindContentsViewHolder(holder, position - getHeadCount(), getItemViewType(position));
    }

    /** A subclass's own view for the end of the list, or null for the footer text. */
    public View getCustomNoMoreLL(ViewGroup parent) {
        return null;
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        View custom = getCustomNoMoreLL(parent);
        // bindFooter reads this flag, so the choice made when the footer view is created decides
        // how every later bind shows it.
        customFooter = custom != null;
        return customFooter ? custom : super.createFooterView(parent);
    }

    @Override
    protected void bindFooter(LoadMoreFooterViewHolder holder) {
        if (!customFooter) {
            super.bindFooter(holder);
        } else {
            // While loading, or after an error, the custom end view is hidden.
            holder.itemView.setVisibility(footerState == FOOTER_STATE_NO_MORE ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateContentsViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindContentsViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);
}

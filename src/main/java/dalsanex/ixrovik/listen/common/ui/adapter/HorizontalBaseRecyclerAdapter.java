/*
 * Base adapter for horizontal lists that can append one extra "more" cell after the content items.
 * When load-more is on, the item count and view types reserve the last position for that cell.
 * Binding and creation route that cell to built-in handling and every other position to the two
 * abstract methods a subclass implements. The cell's view is kept in swipeView, where a scrolling
 * container can fetch it through getSwipeView. Its height, margins and dark style come from
 * setters that must be called before the cell is created.
 */
package dalsanex.ixrovik.listen.common.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.widget.CommonRightSwipeView;
import dalsanex.ixrovik.pro.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HorizontalBaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items = new ArrayList<>();
    private boolean loadMoreEnabled;
    private OnMoreClickListener moreClickListener;
    private int moreViewHeight;
    private CommonRightSwipeView swipeView;
    private boolean darkStyle;
    private int moreMarginStart;
    private int moreMarginEnd;

    public HorizontalBaseRecyclerAdapter() {
        this(false);
    }

    public HorizontalBaseRecyclerAdapter(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void enableDarkStyle() {
        darkStyle = true;
    }

    public CommonRightSwipeView getSwipeView() {
        return swipeView;
    }

    @Override
    public int getItemCount() {
        // With load-more on, the count is one more than the items. For example, 3 items give 4
        // positions with the more cell at 3, and an empty list still shows the more cell alone.
        if (loadMoreEnabled) {
            return items != null ? items.size() + 1 : 1;
        } else {
            return items == null ? 0 : items.size();
        }
    }

    // The trailing "more" item uses view type 100
    @Override
    public int getItemViewType(int position) {
        // Content items get type 0 unless a subclass overrides this. Type 100 is routed to the
        // more cell everywhere, so content types must avoid it.
        if (position == getItemCount() - 1 && loadMoreEnabled) {
            return 100;
        }
        return 0;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the flag. The count and types use it on their next read, with no change
     * notification.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setMoreViewHeight(int moreViewHeight) {
        this.moreViewHeight = moreViewHeight;
    }

    public void setMoreViewMargins(int startMargin, int endMargin) {
        moreMarginStart = startMargin;
        moreMarginEnd = endMargin;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (isMoreViewType(viewType)) {
            // The more cell has no data to bind, only the click handler. Content positions are
            // passed through unchanged, so they equal indices into items.
            bindMoreClick(holder);
        } else {
            onBindContentViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isMoreViewType(viewType)) {
            return createMoreViewHolder(parent);
        }

        return onCreateContentViewHolder(parent, viewType);
    }

    private void bindMoreClick(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives clicks.
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick();
                }
            }
        });
    }

    private boolean isMoreViewType(int viewType) {
        return viewType == 100;
    }

    private RecyclerView.ViewHolder createMoreViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View moreView = LayoutInflater.from(context).inflate(R.layout.common_horizontal_slide_more, parent, false);
        // Replaced on every creation, so getSwipeView returns the most recently created more view,
        // or null if none exists yet.
        swipeView = moreView.findViewById(R.id.horizontal_slide_more_view);
        swipeView.setRadios(4);
        // A height of 0, the default, keeps the layout's own height. Any other value resizes the
        // swipe view and starts its reset animation.
        if (moreViewHeight > 0) {
            ViewGroup.LayoutParams params = swipeView.getLayoutParams();
            params.height = moreViewHeight;
            swipeView.setLayoutParams(params);
            swipeView.animateReset(300);
        }
        if (moreMarginEnd > 0 || moreMarginStart > 0) {
            StatusBarUtils.setMargins(swipeView, moreMarginStart, moreMarginEnd, 0, 0);
        }
        // Dark style switches the fill, the text color and the arrow icon. enableDarkStyle has no
        // effect on a more cell that already exists.
        if (darkStyle) {
            swipeView.setPaintColor(Color.parseColor("#26ffffff"));
            TextView moreTextView = swipeView.findViewById(R.id.slide_more_inner_tv);
            ImageView moreIconView = swipeView.findViewById(R.id.slide_more_inner_iv);
            moreTextView.setTextColor(ContextCompat.getColor(context, R.color.color_80ffffff));
            moreIconView.setImageResource(R.drawable.icon_into_more_small02);
        }
        return new RecyclerView.ViewHolder(moreView) {
        };
    }

    /**
     * Called for content positions only, which run from 0 to items.size() - 1.
     */
    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public interface OnMoreClickListener {
        void onMoreClick();
    }
}

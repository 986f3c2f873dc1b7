package dalsanex.ixrovik.commonlib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of a horizontal list whose end may hold a "slide for more" view: a subclass makes
 * and binds the content rows; when the adapter is made with slide-more on and {@link #setHasMore}
 * says more exists, one more row of the layout {@link #setLayoutId} follows them, sized and
 * coloured as set, and a click on it calls the more-click listener.
 */
public abstract class HorizontalBaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_SLIDE_MORE = -100;

    protected final List<T> mDataList = new ArrayList<>();
    private final boolean slideMoreEnabled;
    private boolean hasMore;
    private int layoutId;
    private int paintColor;
    private int moreWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int moreHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int moreMarginLeft;
    private int moreMarginRight;
    private OnMoreClickListener moreClickListener;

    public interface OnMoreClickListener {
        void onMoreClick(View view);
    }

    public HorizontalBaseRecyclerAdapter() {
        this(false);
    }

    public HorizontalBaseRecyclerAdapter(boolean slideMoreEnabled) {
        this.slideMoreEnabled = slideMoreEnabled;
    }

    protected abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Binds the slide-more row; it opens the more page when clicked. */
    protected void onBindMoreViewHolder(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            if (moreClickListener != null) {
                moreClickListener.onMoreClick(v);
            }
        });
    }

    /** Replaces the rows with [dataList] and shows them. */
    public void setDataList(List<T> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    public T getByPosition(int position) {
        return mDataList.get(position);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /** Whether the slide-more row follows the rows now. */
    public void setHasMore(boolean hasMore) {
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setSlideMoreViewMargin(int left, int right) {
        moreMarginLeft = left;
        moreMarginRight = right;
    }

    public void setSlideMoreViewWidth(int width) {
        moreWidth = width;
    }

    public void setSlideMoreViewHeight(int height) {
        moreHeight = height;
    }

    public void setMoreClickListener(OnMoreClickListener listener) {
        moreClickListener = listener;
    }

    private boolean showsMore() {
        return slideMoreEnabled && hasMore && layoutId != 0;
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + (showsMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showsMore() && position == mDataList.size() ? VIEW_TYPE_SLIDE_MORE : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_SLIDE_MORE) {
            return onCreateContentViewHolder(parent, viewType);
        }
        View more = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(moreWidth, moreHeight);
        params.leftMargin = moreMarginLeft;
        params.rightMargin = moreMarginRight;
        more.setLayoutParams(params);
        if (paintColor != 0) {
            more.setBackgroundColor(paintColor);
        }
        return new RecyclerView.ViewHolder(more) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_SLIDE_MORE) {
            onBindMoreViewHolder(holder);
        } else {
            onBindContentViewHolder(holder, position);
        }
    }
}

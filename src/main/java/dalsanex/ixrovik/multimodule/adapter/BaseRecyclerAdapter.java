/*
 * Appends one footer row after a subclass's content rows. The footer exists only while its text is
 * non-null, and it sits at the position equal to the content count. A reserved view type tells it
 * apart from content rows. Subclasses supply the content count, types, holders and binding, and
 * setFooterText keeps RecyclerView's animations in step by notifying the footer's position.
 */
package dalsanex.ixrovik.multimodule.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.utils.DensityUtils;

/**
 * A list of content rows followed by an optional footer row (a line of text such as "no more").
 * Subclasses give the content rows; the footer shows once {@link #setFooterText} sets a text.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE is reserved for the footer, so getContentItemViewType must not return it,
     * or that content row would be built and bound as a footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private CharSequence footerText;
    private int footerTextColor = Color.parseColor("#999999");
    /**
     * Holds the most recently built footer view, so that a later color change reaches the row on
     * screen.
     */
    private TextView footerView;

    public abstract int getContentItemCount();

    protected int getContentItemViewType(int position) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        int padding = DensityUtils.dp2px(container.getContext(), 12);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView = view;
        view.setTextColor(footerTextColor);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** The footer's text; null hides the footer row. */
    public void setFooterText(CharSequence text) {
        // Compares null-ness before and after. With 10 content rows, a first text inserts at 10,
        // null removes at 10, and a new text changes 10; null to null notifies nothing.
        boolean had = footerText != null;
        footerText = text;
        if (had && text == null) {
            notifyItemRemoved(getContentItemCount());
        } else if (!had && text != null) {
            notifyItemInserted(getContentItemCount());
        } else if (text != null) {
            notifyItemChanged(getContentItemCount());
        }
    }

    public void setFooterTextColor(int color) {
        footerTextColor = color;
        if (footerView != null) {
            footerView.setTextColor(color);
        }
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + (footerText != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the content count is the footer; getItemCount counts that row
        // only while a text is set.
        return position >= getContentItemCount() ? TYPE_FOOTER : getContentItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOTER ? onCreateFooterViewHolder(parent) : onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(footerText);
        } else {
            onBindContentViewHolder(holder, position);
        }
    }
}

/*
 * Shows search-history entries as tag views inside a TagsViewGroup. setDataList rebuilds every
 * child from a list of HistoryInfo, inflating one item per non-null name, each with a text label
 * and a delete area. updateDeleteStatus shows or hides the delete area on all current children,
 * and that visibility also decides whether a label tap counts as a selection. Label and delete
 * taps go to the single listener set through setOnItemClickListener; with no listener set, both
 * taps only report the click to the event collector.
 */
package dalsanex.ixrovik.commonlib.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.widget.payment.TagsViewGroup;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.List;

import dalsanex.ixrovik.baseutil.utils.AppContextHolder;
import dalsanex.ixrovik.baseutil.utils.DensityUtil;
import report.ReportHelper;

/**
 * @Description 搜索标签
 */

public class SearchTagsView extends TagsViewGroup {
    /**
     * Pixel sizes for 10, 5 and 30 dp, computed once in init from the display density.
     */
    private int ten;
    private int five;
    private int thirty;
    private OnItemClickListener onclickListener;

    public interface OnItemClickListener {
        void onClick(String content);

        /**
         * Called after the tapped item has already been removed from this view; type is that
         * entry's HistoryInfo type.
         */
        default void onDelete(String content, int type) {
        }

        default void onItemClick(String content, int pos) {
        }
    }

    public SearchTagsView(Context context) {
        super(context);
        init();
    }

    public SearchTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ten = DensityUtil.dpToPx(getContext(), 10);
        five = DensityUtil.dpToPx(getContext(), 5);
        thirty = DensityUtil.dpToPx(getContext(), 30);
    }

    public void setDataList(List<HistoryInfo> list) {
        // Clears the earlier tags first, so each call replaces the whole set instead of appending;
        // list must not be null because size() is called on it.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            HistoryInfo temp = list.get(i);
            String historyName = temp.getHistoryName();
            final int historyType = temp.getType();
            // Entries with a null name are skipped, so a child's index can differ from its list
            // index.
            if (historyName != null) {
                /**设置每一个标签的属性**/
                final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_item_history, null);
                final TextView tv = (TextView) itemView.findViewById(R.id.history_item_tv);
                final LinearLayout deleteLayout = (LinearLayout) itemView.findViewById(R.id.search_hiltory_ll_delete);
                // Display text is cut to 11 characters plus an ellipsis: a 15-character name shows
                // its first 11 characters and "...", while the report and the listener still
                // receive the full name.
                final String content = historyName.length() > 11 ? historyName.substring(0, 11) + "..." : historyName;
                tv.setText(content);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap selects the entry only while its delete area is GONE, that is,
                        // outside delete mode.
                        if (onclickListener != null && deleteLayout.getVisibility() == GONE) {
                            ReportHelper.reportClick(AppContextHolder.getContext(), "搜索历史", historyName, "", "", "", "", "", "", "");
                            onclickListener.onClick(historyName);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onclickListener != null) {
                            // The tag is removed only when a listener exists, and before the
                            // listener is told.
                            removeView(itemView);
                            onclickListener.onDelete(historyName, historyType);
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
                addView(itemView);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    /**
     * Tags built by a later setDataList call are not affected by this call.
     */
    public void updateDeleteStatus(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View deleteLayout = getChildAt(i).findViewById(R.id.search_hiltory_ll_delete);
            if (deleteLayout != null) {
                deleteLayout.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}

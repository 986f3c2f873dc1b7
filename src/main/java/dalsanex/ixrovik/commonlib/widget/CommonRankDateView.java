/*
 * Header bar that shows the currently chosen time-range ranking, with its name on a tappable label
 * and its description beside it. setDataList copies the rankings and picks the first one to show
 * by type. Tapping the label opens a DateRankDialog, created once and then reused, that lists all
 * rankings with the current one passed as selected. Picking an entry rebinds the bar, closes the
 * dialog and forwards the choice to the outside listener. The label's right-hand drawable level is
 * set to 10000 while the dialog is open and back to 0 when it dismisses.
 */
package dalsanex.ixrovik.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.basedata.TimeRanking;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.List;

import app.core.common.widget.DateRankDialog;
import app.core.common.utils.StringUtil;
import app.core.common.utils.ListUtil;

/**
 * 期间
 */
public class CommonRankDateView extends LinearLayout {

    private TextView descTextView, changeTextView;
    private TimeRanking selectedRanking;
    /**
     * Owned copy of the caller's list; setDataList clears and refills it but never replaces it.
     */
    private List<TimeRanking> rankings = new ArrayList<>();
    private DateRankDialog dateDialog;
    private DateRankDialog.OnRankSelectListener outSortListener;

    public CommonRankDateView(Context context) {
        this(context, null);
    }

    public CommonRankDateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRankDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.listen_frag_header_boards_rank_desc, this, true);
        descTextView = (TextView) findViewById(R.id.rank_out_desc_tv);
        changeTextView = (TextView) findViewById(R.id.rank_out_change_tv);
        changeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rankings, the tap does nothing except report the click.
                if (!ListUtil.isEmpty(rankings)) {
                    // The dialog is built on the first tap and kept, so later taps reuse the same
                    // instance and listener.
                    if (dateDialog == null) {
                        dateDialog = new DateRankDialog(context, new DateRankDialog.OnRankSelectListener() {
                            @Override
                            public void onRankSelected(TimeRanking ranking) {
                                bindRanking(ranking);
                                dateDialog.dismiss();
                                if (outSortListener != null) {
                                    outSortListener.onRankSelected(ranking);
                                }
                            }

                            @Override
                            public void onDismiss() {
                                // Index 2 of getCompoundDrawables is the right-hand drawable; a
                                // right drawable must be set, or this line fails.
                                Drawable rightDrawable = changeTextView.getCompoundDrawables()[2];
                                rightDrawable.setLevel(0);
                            }
                        });
                    }
                    // 显示右侧箭头
                    Drawable rightDrawable = changeTextView.getCompoundDrawables()[2];
                    dateDialog.showRankings(CommonRankDateView.this, rankings, selectedRanking);
                    // 10000 is the top of the Drawable level range 0..10000.
                    rightDrawable.setLevel(10000);
                }


                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * 根据类型找到数据
     *
     * @param list
     * @param selectType
     */
    private TimeRanking findRankingByType(List<TimeRanking> list, int selectType) {
        // selectType 0 takes the first entry; any other value returns the first ranking whose
        // rangeType matches, or null when none matches or the list is null or empty. Example:
        // rangeTypes [1, 2, 3] with selectType 2 return the second entry, while selectType 5
        // returns null and the bar hides.
        if (!ListUtil.isEmpty(list)) {
            if (selectType == 0) {
                return list.get(0);
            }
            for (TimeRanking ranking : list) {
                if (selectType == ranking.rangeType) {
                    return ranking;
                }
            }
        }
        return null;
    }

    /**
     * 设置展示数据
     *
     * @param data
     */
    private void bindRanking(final TimeRanking data) {
        // A null ranking hides the whole bar.
        if (data != null) {
            selectedRanking = data;
            changeTextView.setText(data.name != null ? data.name : "");
            descTextView.setText(data.desc != null ? data.desc : "");
            // The change label is shown only when there is more than one ranking to switch
            // between.
            if (rankings != null && rankings.size() > 1) {
                changeTextView.setVisibility(View.VISIBLE);
            } else {
                changeTextView.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the description's space in the layout, unlike GONE.
            if (StringUtil.isEmpty(data.desc)){
                descTextView.setVisibility(INVISIBLE);//分区头部的desc为空时隐藏此文本控件
            } else {
                descTextView.setVisibility(View.VISIBLE);
            }
            // Example: a single ranking with an empty desc leaves neither text VISIBLE, so the
            // whole bar becomes GONE.
            if (changeTextView.getVisibility() == View.VISIBLE || descTextView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setDataList(List<TimeRanking> timeRankings, int defaultSelectedType) {
        rankings.clear();
        // Null or empty input leaves rankings empty, so the dialog cannot open, and the lookup
        // below returns null and hides the bar.
        if (timeRankings != null && timeRankings.size() > 0) {
            rankings.addAll(timeRankings);
        }
        // The lookup runs on the caller's list; at this point its contents match the copy.
        bindRanking(findRankingByType(timeRankings, defaultSelectedType));
    }

    /**
     * The listener is called only after the bar has rebound and the dialog has been dismissed, and
     * it receives the same ranking.
     */
    public void setOutSortListener(DateRankDialog.OnRankSelectListener listener) {
        this.outSortListener = listener;
    }


}

/*
 * Adapter for the user's own group purchases, built on BaseSimpleRecyclerHeadAdapter with
 * GroupPurchaseListInfo rows held in MyGroupPurchaseListViewHolder. Binding fills the cover, name,
 * description, status and countdown from the item, then attaches two click listeners. One listener
 * opens a page by group purchase id and the other opens the entity page; both are wrapped in
 * EventCollector reporting calls. The shared timeFormat turns each in-progress item's remaining
 * milliseconds into clock text.
 */
package dalsanex.ixrovik.listen.grouppurchase.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.baseutil.utils.TimeTextUtils;
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerHeadAdapter;
import dalsanex.ixrovik.listen.book.utils.CoverImageUtils;
import dalsanex.ixrovik.listen.grouppurchase.controller.adapter.holder.MyGroupPurchaseListViewHolder;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseListInfo;
import dalsanex.ixrovik.pro.R;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import router.PageRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GroupMyGroupPurchaseListAdapter extends BaseSimpleRecyclerHeadAdapter<GroupPurchaseListInfo> {

    /**
     * Formats a millisecond duration as if it were an epoch time, so 3,723,000 ms becomes
     * "01:02:03".
     */
    public SimpleDateFormat timeFormat;

    public GroupMyGroupPurchaseListAdapter() {
        super(true);
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        // GMT+0 keeps the device's local offset from being added to the duration.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentsViewHolder(ViewGroup parent, int viewType) {
        return MyGroupPurchaseListViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindContentsViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        MyGroupPurchaseListViewHolder h = (MyGroupPurchaseListViewHolder) holder;
        GroupPurchaseListInfo item = mDataList.get(position);
        if (item != null) {
            // The first row hides its top line; the else branch is needed because recycled holders
            // may keep an earlier GONE state.
            if (position == 0) {
                h.topLineView.setVisibility(View.GONE);
            } else {
                h.topLineView.setVisibility(View.VISIBLE);
            }

            // An entity type of 1 is passed to loadCover as its boolean flag.
            CoverImageUtils.loadCover(h.coverView, item.getCover(), item.getEntityType() == 1);
            // A null entity name is shown as an empty string rather than passed to setText.
            h.nameView.setText(item.getEntityName() == null ? "" : item.getEntityName());
            // Type 1 uses the "mine" description and every other type uses the "join" one; both
            // take the user count and the create time as yyyy-MM-dd with two leading spaces.
            if (item.getType() == 1) {
                h.descView.setText(h.itemView.getResources().getString(R.string.listen_group_purchase_mine_des, item.getUserNum() + "", "  " + TimeTextUtils.formatTime(item.getCreateTime(), "yyyy-MM-dd")));
            } else {
                h.descView.setText(h.itemView.getResources().getString(R.string.listen_group_purchase_mine_des_join, item.getUserNum() + "", "  " + TimeTextUtils.formatTime(item.getCreateTime(), "yyyy-MM-dd")));
            }
            String statusStr;
            // Status 1 shows the remaining places and a countdown, status 2 shows success, and any
            // other value shows the error text.
            if (item.getStatus() == 1) {
                // Remaining places are userNum minus joinNum, floored at "0": 5 and 2 give "3",
                // while 3 and 5 give -2, which is shown as "0".
                int residue = (item.getUserNum() - item.getJoinNum());
                statusStr = h.itemView.getResources().getString(R.string.listen_group_purchase_mine_residue, residue > 0 ? residue + "" : "0");
                h.remainTimeView.setVisibility(View.VISIBLE);
                Date date = new Date(item.getRemainTim());
                String time = timeFormat.format(date);
                h.remainTimeView.setText(h.itemView.getResources().getString(R.string.listen_group_purchase_mine_time_residue, time));
            } else if (item.getStatus() == 2) {
                statusStr = h.itemView.getResources().getString(R.string.listen_group_purchase_mine_succeed);
                // The countdown is hidden explicitly in both branches because a recycled holder
                // may still show it from a status-1 item.
                h.remainTimeView.setVisibility(View.GONE);
            } else {
                statusStr = h.itemView.getResources().getString(R.string.listen_group_purchase_mine_error);
                h.remainTimeView.setVisibility(View.GONE);
            }
            h.statusView.setText(statusStr);

            // Listeners are recreated on every bind so that they capture the current item and not
            // one bound earlier to this holder.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    PageRouter.getInstance()
                            .build(124)
                            .withValue("id", item.getGroupPurchaseId())
                            .navigate();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });

            h.coverContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // Entity type 1 routes to page 0 and type 2 routes to page 2; any other type
                    // only reports the click without navigating.
                    int entityType = item.getEntityType();
                    if (entityType == 1) {
                        PageRouter.getInstance().build(0).withValue("id", item.getEntityId()).navigate();
                    } else if (entityType == 2) {
                        PageRouter.getInstance().build(2).withValue("id", item.getEntityId()).navigate();
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }


}

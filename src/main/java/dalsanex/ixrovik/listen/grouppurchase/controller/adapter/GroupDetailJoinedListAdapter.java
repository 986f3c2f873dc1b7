/*
 * Adapter for the list of members who joined a group purchase, below a header view that the base
 * adapter handles. Each content row comes from JoinedRecordViewFactory and is filled from the
 * matching GroupPurchaseDetailInfo.Item in mDataList. A rule layout is supplied as the custom view
 * for the base adapter's no-more slot.
 */
package dalsanex.ixrovik.listen.grouppurchase.controller.adapter;

import recordview.JoinedRecordViewFactory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerHeadAdapter;
import dalsanex.ixrovik.listen.grouppurchase.data.GroupPurchaseDetailInfo;
import dalsanex.ixrovik.listen.grouppurchase.ui.widget.GroupPurchaseJoinedRecordView;
import dalsanex.ixrovik.pro.R;

public class GroupDetailJoinedListAdapter extends BaseSimpleRecyclerHeadAdapter<GroupPurchaseDetailInfo.Item> {

    public GroupDetailJoinedListAdapter(boolean isHeadHasOpaque, View headView) {
        super(isHeadHasOpaque, headView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentsViewHolder(ViewGroup parent, int viewType) {
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract; the
        // factory builds the row view from the parent's context.
        return new RecyclerView.ViewHolder(JoinedRecordViewFactory.createView(parent.getContext())) {};
    }

    @Override
    public void onBindContentsViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        View v = holder.itemView;
        // Rows are bound only when the factory produced a GroupPurchaseJoinedRecordView; any other
        // view is left as created.
        if (v instanceof GroupPurchaseJoinedRecordView) {
            // An isCreator value of exactly 1 marks the creator, and that same flag goes to both
            // setCreator and setCreateTime.
            GroupPurchaseDetailInfo.Item item = mDataList.get(position);
            ((GroupPurchaseJoinedRecordView) v).setPosition(position)
                    .setCover(item.getCover())
                    .setUserNick(item.getUserNick())
                    .setUserState(item.getUserState())
                    .setCreator(item.getIsCreator() == 1)
                    .setCreateTime(item.getCreateTime(), item.getIsCreator() == 1);
        }
    }

    @Override
    public View getCustomNoMoreLL(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply but the base adapter decides
        // where the view is added.
        return  LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_item_group_purchase_rule, parent, false);
    }
}

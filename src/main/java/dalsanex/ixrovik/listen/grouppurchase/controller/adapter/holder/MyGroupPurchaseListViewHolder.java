/*
 * View holder for one row of the user's group purchase list. create inflates the row layout, and
 * the constructor caches the row's child views in public fields. GroupMyGroupPurchaseListAdapter
 * reads those fields directly when it binds a row.
 */
package dalsanex.ixrovik.listen.grouppurchase.controller.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.pro.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class MyGroupPurchaseListViewHolder extends RecyclerView.ViewHolder {
    public View topLineView;
    public SimpleDraweeView coverView;
    public TextView nameView;
    public TextView descView;
    public TextView statusView;
    public TextView remainTimeView;
    public FrameLayout coverContainer;

    /**
     * Each child is looked up once here, so binding does no repeated findViewById; if an id is
     * absent from the layout, that field stays null.
     */
    public MyGroupPurchaseListViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_book_cover);
        nameView = itemView.findViewById(R.id.tv_name);
        descView = itemView.findViewById(R.id.tv_desc);
        statusView = itemView.findViewById(R.id.tv_status);
        remainTimeView = itemView.findViewById(R.id.tv_remain_time);
        topLineView = itemView.findViewById(R.id.top_line_v);
        coverContainer = itemView.findViewById(R.id.cover_container);
    }

    public static MyGroupPurchaseListViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View root = inflater.inflate(R.layout.listen_item_my_group_purchase_list, parent, false);
        return new MyGroupPurchaseListViewHolder(root);
    }
}

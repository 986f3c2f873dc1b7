/*
 * Wraps one RecyclerView row inflated from item_live_home_menu_img and keeps its cover
 * SimpleDraweeView, found by sv_item_cover, ready for binding code.
 */
package dalsanex.ixrovik.live.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.live.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ItemLiveHomeMenuImgViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView coverView;

    public ItemLiveHomeMenuImgViewHolder(View itemView) {
        super(itemView);
        this.coverView = (SimpleDraweeView) itemView.findViewById(R.id.sv_item_cover);
    }

    public static ItemLiveHomeMenuImgViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        // Passing false applies the parent's layout params but leaves attaching the row to the
        // RecyclerView.
        return new ItemLiveHomeMenuImgViewHolder(inflater.inflate(R.layout.item_live_home_menu_img, parent, false));
    }
}

/*
 * Holds the child views of one recent-record item: the constructor looks up the cover, name,
 * description, three tag texts, a video tag and a PAG view by id. create inflates the item layout
 * without attaching it, leaving RecyclerView to add the view itself.
 */
package dalsanex.ixrovik.listen.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;

import org.libpag.PAGView;

public class UserCenterRecentListenViewHolderV2 extends RecyclerView.ViewHolder {

    public GlideImageView cover; // 图片
    public TextView name; // 名称
    public TextView desc; // 章节描述
    public TextView bottomRightTag; // 右下角标签
    public TextView topRightTag; // 右上角标签
    public TextView guessTag; // 猜你喜欢
    public TextView videoTag;
    public PAGView playingView;

    /**
     * Each lookup yields null if the layout lacks that id, and the adapter uses cover, name, desc
     * and the tag views without null checks, so the layout must contain them.
     */
    public UserCenterRecentListenViewHolderV2(View view) {
        super(view);
        this.cover = view.findViewById(R.id.iv_cover);
        this.name = view.findViewById(R.id.tv_name);
        this.desc = view.findViewById(R.id.tv_desc);
        this.bottomRightTag = view.findViewById(R.id.tv_right_bottom_tag);
        this.topRightTag = view.findViewById(R.id.tv_right_top_tag);
        this.guessTag = view.findViewById(R.id.tv_guess_tag);
        this.videoTag = view.findViewById(R.id.tv_video_tag);
        this.playingView = view.findViewById(R.id.pv_playing);
    }

    public static UserCenterRecentListenViewHolderV2 create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_listen_recent_record_item, parent, false);
        return new UserCenterRecentListenViewHolderV2(view);
    }
}

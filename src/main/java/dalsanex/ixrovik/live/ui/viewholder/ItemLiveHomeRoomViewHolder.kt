/*
 * Holds a live room card, looking up the cover, corner labels, frame, room name, heat text and
 * placeholder views once at construction. Binding code elsewhere can then set them directly. The
 * companion factory inflates item_live_home_room, though the public constructor also accepts any
 * view with the same ids. Two paddings are computed from the item's context, 8dp and 7dp, and the
 * screen density is exposed for converting other dp values.
 */
package dalsanex.ixrovik.live.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.live.R

import com.facebook.drawee.view.SimpleDraweeView

/**
 * Class: 直播列表 ViewHolder 封装
 */
class ItemLiveHomeRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val consLayout: ConstraintLayout = itemView.findViewById(R.id.cons_layout)

    /*********************** 封面 ***********************/
    val frameExtraView: TextView = itemView.findViewById(R.id.tv_frame_extra)


    // 封面
    val coverView: SimpleDraweeView = itemView.findViewById(R.id.sv_item_cover)

    // 直播间标签
    val topMaskView: TextView = itemView.findViewById(R.id.tv_top_mask)

    // 上方封面角标
    // 左上角
    val topLeftLabelView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_top_left_label)

    // 封面框
    val frameView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_frame)

    // 左下角
    val bottomLeftLabelView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_bottom_left_label)


    /*********************** 标题和信息 ***********************/

    // 直播间名称
    val roomNameView: TextView = itemView.findViewById(R.id.tv_room_name)

    // 直播间热度
    val hotView: TextView = itemView.findViewById(R.id.tv_hot)

    // 位置信息
    private val locationView: TextView = itemView.findViewById(R.id.tv_location)

    // 占位
    val leftPlaceView: View = itemView.findViewById(R.id.view_left_place)
    val rightPlaceView: View = itemView.findViewById(R.id.view_right_place)

    /**
     * Inflates without attaching to the parent, which may be null. A non-null parent only provides
     * layout params.
     */
    companion object HomeRoomViewHolderFactory {
        // create Holder
        fun createHolder(inflater: LayoutInflater, parent: ViewGroup?): ItemLiveHomeRoomViewHolder {
            val holder = inflater.inflate(R.layout.item_live_home_room, parent, false)
            return ItemLiveHomeRoomViewHolder(holder)
        }
    }

    /**
     * Computed once per holder from the item's own context, so all cards in one context share the
     * same pixel values.
     */
    internal val largePadding = DensityUtils.dp2px(itemView.context, 8.0)

    internal val smallPadding = DensityUtils.dp2px(itemView.context, 7.0)

    /**
     * Pixels per dp. At a density of 3.0, for example, a 10dp gap is 30px.
     */
    val density = itemView.resources.displayMetrics.density

}

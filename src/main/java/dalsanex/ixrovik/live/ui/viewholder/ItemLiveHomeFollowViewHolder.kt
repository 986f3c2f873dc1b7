/*
 * Holds a followed anchor entry: cover image, name and an optional Lottie avatar animation. The
 * companion offers two factories that build the same holder class, one from the regular item
 * layout and one from a footer layout. The caller supplies the inflater and may pass a null
 * parent.
 */
package dalsanex.ixrovik.live.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.live.R

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView

class ItemLiveHomeFollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // 封面
    val coverView: SimpleDraweeView = itemView.findViewById(R.id.sv_item_cover)

    // 主播昵称
    val nameView: TextView = itemView.findViewById(R.id.tv_anchor_name)

    // 头像的animation
    val coverAnimationView: LottieAnimationView? = itemView.findViewById<LottieAnimationView>(R.id.lottie_anchor_cover)


    companion object HomeFollowViewHolderFactory {
        // create Holder
        fun createHolder(inflater: LayoutInflater, parent: ViewGroup?): ItemLiveHomeFollowViewHolder {
            // With attachToRoot false, the parent only supplies layout params and RecyclerView
            // attaches the view itself.
            val holder = inflater.inflate(R.layout.item_live_home_follow, parent, false)
            return ItemLiveHomeFollowViewHolder(holder)
        }

        // create footer holder
        fun createFooterHolder(inflater: LayoutInflater, parent: ViewGroup?): ItemLiveHomeFollowViewHolder {
            val holder = inflater.inflate(R.layout.item_live_home_follow_foot, parent, false)
            return ItemLiveHomeFollowViewHolder(holder)
        }
    }
}

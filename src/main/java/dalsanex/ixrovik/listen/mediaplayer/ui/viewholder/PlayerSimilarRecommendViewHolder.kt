/*
 * Holds the views of one similar recommendation row: cover, name, tag, description, announcer,
 * play count, hot value, super VIP icon, label container and divider. Each is resolved once in the
 * constructor, so rebinding a recycled row does no lookups.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView

class PlayerSimilarRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverImage: GlideImageView = itemView.findViewById(R.id.iv_cover)
    val resNameView: TextView = itemView.findViewById(R.id.tv_res_name)
    val tagView: TextView = itemView.findViewById(R.id.tv_tag)
    val descView: TextView = itemView.findViewById(R.id.tv_desc)
    val announcerView: TextView = itemView.findViewById(R.id.tv_announcer)
    val playCountView: TextView = itemView.findViewById(R.id.tv_play_count)
    val hotValueView: CommonHotValueView = itemView.findViewById(R.id.view_book_hot_value)
    val superVipIcon: ImageView = itemView.findViewById(R.id.iv_super_vip_tag)
    val labelContainer: LinearLayout = itemView.findViewById(R.id.ll_label_container)
    val dividerView: View = itemView.findViewById(R.id.view_line)

    companion object CREATOR {
        // Uses the caller's context for inflation rather than parent.context; attach is false
        // because RecyclerView adds the row itself, and the base return type means callers cast to
        // reach the fields.
        fun create(parent: ViewGroup, context: Context): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_player_similar_recommend_item, parent, false)
            return PlayerSimilarRecommendViewHolder(view)
        }
    }
}

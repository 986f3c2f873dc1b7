/*
 * Holds the cover, title, tag, super VIP icon and hot value views of one horizontal series item,
 * looked up once when the holder is built.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.widget.CommonHotValueView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView

class PlayerSeriesHorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverImage: GlideImageView = itemView.findViewById(R.id.iv_cover)
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val tagView: TextView = itemView.findViewById(R.id.tv_tag)
    val superVipIcon: ImageView = itemView.findViewById(R.id.iv_super_vip_tag)
    val hotValueView: CommonHotValueView = itemView.findViewById(R.id.view_book_hot_value)

    companion object CREATOR {
        // Inflates with the given context rather than parent.context, and passes false so
        // RecyclerView attaches the row; the result is typed as the base holder, so callers cast
        // to reach the fields.
        fun create(parent: ViewGroup, context: Context): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_player_same_series_horizontal_item, parent, false)
            return PlayerSeriesHorizontalViewHolder(view)
        }
    }
}

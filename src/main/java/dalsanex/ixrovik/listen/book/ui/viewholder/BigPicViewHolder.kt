/*
 * Caches the child views of one big-picture RecyclerView item so an adapter can bind its title,
 * cover, tag, description and play-state icon without looking views up again. The Factory inflates
 * the item layout, and the constructor resolves each view by id once.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView
import dalsanex.ixrovik.widget.round.RoundConstrainLayout
import dalsanex.ixrovik.widget.round.RoundFrameLayout

class BigPicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootLayout: RoundConstrainLayout = itemView.findViewById(R.id.cons_layout)
    val title: TextView = itemView.findViewById(R.id.tv_title)
    val cover: GlideImageView = itemView.findViewById(R.id.simple_drawee_view)
    val bottomBg: RoundFrameLayout = itemView.findViewById(R.id.view_bottom_bg)
    val tag: TextView = itemView.findViewById(R.id.tv_tag)
    val desc: TextView = itemView.findViewById(R.id.tv_desc)
    val playStateIcon: ImageView = itemView.findViewById(R.id.iv_play_state)

    companion object Factory {
        fun create(parent: ViewGroup): BigPicViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself, while the
            // parent still supplies the layout params.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_novel_big_pic_item, parent, false)
            return BigPicViewHolder(view)
        }
    }
}

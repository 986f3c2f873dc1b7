/*
 * Holds direct references to the child views of one sleep effect list row. They are looked up once
 * when the holder is built, so binding code can set the name, description, icons, time limit and
 * more control without searching the layout again.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SleepEffectMoreView
import dalsanex.ixrovik.pro.R

class SleepEffectViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    companion object Factory {
        /**
         * Inflates the row with the parent's context and layout params but does not attach it,
         * because the RecyclerView adds the item view itself.
         */
        fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = SleepEffectViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_sleep_effect_item, parent, false)
        )
    }

    val rootView: View = itemViews

    val nameView: TextView = itemViews.findViewById(R.id.tv_name)

    val descView: TextView = itemViews.findViewById(R.id.tv_desc)

    val useView: TextView = itemViews.findViewById(R.id.tv_use)

    val iconView: ImageView = itemViews.findViewById(R.id.iv_icon)

    val vipView: ImageView = itemViews.findViewById(R.id.iv_vip)

    val limitTimeView: TextView = itemViews.findViewById(R.id.tv_limit_time)

    val moreView: SleepEffectMoreView = itemViews.findViewById(R.id.sleep_more_view)
}

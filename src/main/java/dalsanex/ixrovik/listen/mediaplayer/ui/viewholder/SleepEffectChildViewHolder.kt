package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

/** One sleep effect in the sleep row's list: its picture and name, and its selected marks. */
class SleepEffectChildViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val nameView: TextView = itemViews.findViewById(R.id.tv_name)
    val iconView: ImageView = itemViews.findViewById(R.id.iv_icon)
    val selectedBgView: View = itemViews.findViewById(R.id.view_selected_bg)
    val selectIconView: ImageView = itemViews.findViewById(R.id.iv_select)

    companion object {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder = SleepEffectChildViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_sleep_effect_child_item, parent, false)
        )
    }
}

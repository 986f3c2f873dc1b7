/*
 * Holds one quality effect row: name, description, use text, icon, VIP and SVIP badges and the
 * limit time text, all looked up once when create builds the holder.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R

class QualityEffectViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val rootView: View = itemViews
    val nameView: TextView = itemViews.findViewById(R.id.tv_name)
    val descView: TextView = itemViews.findViewById(R.id.tv_desc)
    val useView: TextView = itemViews.findViewById(R.id.tv_use)
    val iconView: ImageView = itemViews.findViewById(R.id.iv_icon)
    val vipIcon: ImageView = itemViews.findViewById(R.id.iv_vip)
    val svipIcon: ImageView = itemViews.findViewById(R.id.iv_svip)
    val limitTimeView: TextView = itemViews.findViewById(R.id.tv_limit_time)


    companion object CREATOR {
        // Returns the base holder type, so callers cast to QualityEffectViewHolder before touching
        // the fields; the row is inflated unattached because RecyclerView attaches it.
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val context: Context = parent.context
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_quality_effect_item, parent, false)
            return QualityEffectViewHolder(view)
        }
    }

}

/*
 * Row holder for a title with a tip line below it: create inflates the row from parent's context
 * and wraps it, and the constructor looks up both text views once, so later binds reuse them.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R

class EffectTitleViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val rootView: View = itemViews
    val titleView: TextView = itemViews.findViewById(R.id.tv_msg)
    /** The tip under the title that the effects play over the chosen quality. */
    val tipsView: TextView = itemViews.findViewById(R.id.tv_tips)

    companion object CREATOR {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val context: Context = parent.context
            // Passing false lets RecyclerView attach the row itself while parent still supplies
            // its layout params.
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_effect_title_item, parent, false)
            return EffectTitleViewHolder(view)
        }
    }
}

/*
 * Holder for a title row that exposes only its root view; create inflates the row unattached from
 * parent's context and returns it as the base holder type, so no child view is resolved here.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R

class QualityTitleViewHolder(itemViews: View) :
    RecyclerView.ViewHolder(itemViews) {

    val rootView: View = itemViews

    companion object CREATOR {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val context: Context = parent.context
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_quality_title_item, parent, false)
            return QualityTitleViewHolder(view)
        }
    }

}

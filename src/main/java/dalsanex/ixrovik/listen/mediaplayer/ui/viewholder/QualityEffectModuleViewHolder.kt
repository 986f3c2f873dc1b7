/*
 * Wraps a single QualityEffectView inside a module row; create inflates the row from parent's
 * context without attaching it and returns the concrete holder type, so effectView is reachable
 * without a cast.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.QualityEffectView
import dalsanex.ixrovik.pro.R

class QualityEffectModuleViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val rootView: View = itemViews
    /**
     * Throws at construction if the inflated layout lacks this id, since the property is non-null.
     */
    val effectView: QualityEffectView = itemViews.findViewById(R.id.view_module_quality_effect)

    companion object CREATOR {
        fun create(parent: ViewGroup): QualityEffectModuleViewHolder {
            val context: Context = parent.context
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.layout_quality_effect_module_item, parent, false)
            return QualityEffectModuleViewHolder(view)
        }
    }

}

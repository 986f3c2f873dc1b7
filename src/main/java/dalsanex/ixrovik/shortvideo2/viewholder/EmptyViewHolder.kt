/*
 * Supplies a RecyclerView holder backed by a bare View with zero width and height, so rows using
 * it take no space.
 */
package dalsanex.ixrovik.shortvideo2.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 空的ViewHolder
 */
class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): EmptyViewHolder {
            val view = View(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(0, 0)
            }
            return EmptyViewHolder(view)
        }
    }
}

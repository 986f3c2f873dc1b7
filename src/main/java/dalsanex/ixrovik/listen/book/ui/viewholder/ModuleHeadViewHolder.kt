package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

/** The head of a module (its title) in a list or a page's header. */
class ModuleHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.tv_module_head_title)

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        val params = title.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        title.layoutParams = params
    }
}

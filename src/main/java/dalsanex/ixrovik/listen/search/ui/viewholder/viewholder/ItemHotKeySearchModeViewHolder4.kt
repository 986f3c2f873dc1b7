/*
 * Holds the five views of one hot-key row, looked up once when the holder is built so binding code
 * can reach them directly; create inflates the row layout.
 */
package dalsanex.ixrovik.listen.search.ui.viewholder.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R

class ItemHotKeySearchModeViewHolder4(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mNameTv: TextView = itemView.findViewById(R.id.tv_name)
    val levelTv: TextView = itemView.findViewById(R.id.tv_level)
    val labelIcon: ImageView = itemView.findViewById(R.id.tv_label_icon)
    val labelText: TextView = itemView.findViewById(R.id.tv_label_text)
    val desc: TextView = itemView.findViewById(R.id.tv_desc)

    companion object {

        // Passing false for attachToRoot lets the RecyclerView attach the row itself while still
        // using the parent's layout params.
        fun create(inflater: LayoutInflater, parent: ViewGroup?): ItemHotKeySearchModeViewHolder4 {
            return ItemHotKeySearchModeViewHolder4(
                inflater.inflate(
                    R.layout.listen_item_hot_key_mode_v4,
                    parent,
                    false,
                )
            )
        }

    }

}

/*
 * Wraps an inflated channel tab binding: create inflates it without a parent, and bindTab shows
 * the tab name, using an empty string for null, and marks the text view as selected when asked.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.databinding.ItemChildrenChannelTabBinding

class ChannelTabViewHolder(val binding: ItemChildrenChannelTabBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(context: Context): ChannelTabViewHolder {
            return ChannelTabViewHolder(ItemChildrenChannelTabBinding.inflate(LayoutInflater.from(context)))
        }
    }

    fun bindTab(content: String?, selected: Boolean) {
        binding.tabText.text = content ?: ""
        binding.tabText.isSelected = selected
    }
}

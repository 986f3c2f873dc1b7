/*
 * Shows a row of search label tags with exactly one marked as selected, restyling rows as the
 * selection moves and reporting a "label_switch" exposure each time a tag is bound. `submitList`
 * replaces the data, while `selectedPosition` changes only through `selectPosition` or a click on
 * a row. Only a click forwards the newly chosen tag to the listener. The search context used in
 * reports comes from `setSearchParams` and is read at bind time, so it should be set before rows
 * are bound.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.databinding.SearchItemTagBinding
import dalsanex.ixrovik.listen.search.data.SearchSubLabelView
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter

class SearchRecLabelTagAdapter : RecyclerView.Adapter<SearchRecLabelTagAdapter.TagViewHolder>() {
    private var tags: List<SearchSubLabelView> = emptyList()
    /**
     * Starts at 0, so the first tag appears selected after the first `submitList`. `submitList`
     * does not reset it, so after a shorter list arrives it can point past the end and then no row
     * is styled as selected.
     */
    var selectedPosition = 0
        private set
    private var onItemClickListener: ((SearchSubLabelView, Int) -> Unit)? = null
    var traceId: String? = ""
    var searchId: String? = ""
    var searchKey: String? = null
    var labelSource = 0
    var extraParams: HashMap<String, Any?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        return TagViewHolder(SearchItemTagBinding.inflate(LayoutInflater.from(parent.context),
            parent, false))
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // The selected style is decided per row by comparing positions, so a rebind is all it
        // takes to restyle a row.
        holder.bind(tags[position], position == selectedPosition)
        reportSwitch(holder, position)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int = tags.size

    fun setOnItemClickListener(listener: (SearchSubLabelView, Int) -> Unit) {
        onItemClickListener = listener
    }

    fun submitList(newTags: List<SearchSubLabelView>) {
        tags = newTags
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) {
        // Out-of-range or unchanged positions are ignored. Unlike a click, this path never invokes
        // the click listener.
        if (position in tags.indices && position != selectedPosition) {
            val oldPosition = selectedPosition
            selectedPosition = position
            // Both the old and the new row are rebound, so only those two rows change their look.
            // `selectedPosition` is already updated when they rebind.
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    fun setSearchParams(
        searchKey: String?,
        traceId: String?,
        searchId: String?,
        labelSource: Int,
        extraParams: HashMap<String, Any?>?
    ) {
        this.searchKey = searchKey
        this.traceId = traceId
        this.searchId = searchId
        this.labelSource = labelSource
        this.extraParams = extraParams
    }

    private fun reportSwitch(holder: TagViewHolder, position: Int) {
        // A fresh map is built on each bind, so per-row keys are never written into the caller's
        // shared `extraParams`.
        val extraParams = HashMap<String, Any?>()
        this.extraParams?.let {
            extraParams.putAll(it)
        }
        extraParams["lr_search_id"] = searchId
        extraParams["lr_search_key"] = searchKey
        // The order is 1-based: the tag at position 2 reports 3.
        extraParams["lr_label_order"] = position + 1
        extraParams["lr_media_label"] = tags.getOrNull(position)?.pv ?: 0
        // Pairs the first tag's name with this tag's name, e.g. "All,Rock". A null name is
        // rendered as the text "null".
        extraParams["lr_media_label_title"] = "${tags.getOrNull(0)?.name},${tags.getOrNull(position)?.name}"
        ExposureReporter.reporter().reportElement(holder.itemView,
            "label_switch",
            extraParams.hashCode(),
            extraParams)
    }

    inner class TagViewHolder(val binding: SearchItemTagBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                // `adapterPosition` is `NO_POSITION` while the row is being removed or its layout
                // is pending, so the click is dropped then.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Tapping the already selected tag does nothing, so the listener fires only
                    // when the selection actually changes.
                    if (position != selectedPosition) {
                        val oldPosition = selectedPosition
                        selectedPosition = position
                        notifyItemChanged(oldPosition)
                        notifyItemChanged(selectedPosition)
                        this@SearchRecLabelTagAdapter.onItemClickListener?.invoke(tags[position], position)
                    }
                }
                EventCollector.getInstance().onViewClicked(view)
            }
        }

        fun bind(tag: SearchSubLabelView, isSelected: Boolean) {
            binding.tagLabel.text = tag.name
            // Both the `isSelected` flag and explicit colour and background are set in each
            // branch, so a recycled view never keeps the previous row's style.
            binding.tagLabel.isSelected = isSelected
            if (isSelected) {
                binding.tagLabel.setTextColor(ContextCompat.getColor(binding.root.context,
                    R.color.color_fe6c35))
                binding.tagLabel.setBackgroundResource(R.drawable.bg_tag_selected)
            } else {
                binding.tagLabel.setTextColor(ContextCompat.getColor(binding.root.context,
                    R.color.color_000000))
                binding.tagLabel.setBackgroundResource(R.drawable.bg_tag_normal)
            }
        }
    }
}

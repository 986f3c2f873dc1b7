/*
 * Lists exclusive privilege entries, each with a name and an icon, and forwards taps to the
 * optional constructor callback. Every bind reports a "vip_rights_entrance" exposure built from
 * the item and from the media and search context stored by `setSearchParams`. That context is only
 * read while binding, so it must be set before `submitList` triggers the rebind.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.databinding.ItemSearchResultTopBenefitBinding
import dalsanex.ixrovik.listen.search.data.SearchExclusivePrivilegeView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter

class SearchResultTopBenefitAdapter(
    private val itemClickListener: ((View, SearchExclusivePrivilegeView) -> Unit)? = null
) : RecyclerView.Adapter<SearchResultTopBenefitAdapter.TopBenefitViewHolder>() {

    /**
     * The adapter owns this list. `submitList` copies the incoming elements into it, so later
     * changes to the caller's list do not reach the adapter until the next submit.
     */
    private val items = mutableListOf<SearchExclusivePrivilegeView>()
    private var mediaId = 0L
    private var searchKey = ""
    private var traceId = ""
    private var searchId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopBenefitViewHolder {
        return TopBenefitViewHolder(
            ItemSearchResultTopBenefitBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TopBenefitViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, position)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int = items.size

    /**
     * Values are stored only. Rows already on screen keep the reports they were bound with until
     * they rebind.
     */
    fun setSearchParams(mediaId: Long, searchKey: String, traceId: String, searchId: String) {
        this.mediaId = mediaId
        this.searchKey = searchKey
        this.traceId = traceId
        this.searchId = searchId
    }

    fun submitList(list: List<SearchExclusivePrivilegeView>) {
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    inner class TopBenefitViewHolder(
        private val binding: ItemSearchResultTopBenefitBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SearchExclusivePrivilegeView, position: Int) {
            binding.tvName.text = item.name.orEmpty()
            ImageLoader.loadImage(binding.ivIcon, item.iconUrl)
            // The listener is replaced on every bind, so a recycled holder always reports the item
            // it currently shows.
            binding.root.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                itemClickListener?.invoke(binding.root, item)
                EventCollector.getInstance().onViewClicked(view)
            }
            reportEntrance(item, position)
        }

        private fun reportEntrance(item: SearchExclusivePrivilegeView, position: Int) {
            // `lr_src_order` is 1-based (position 0 sends 1), while `lr_pos` and `lr_overall_pos`
            // are always 1. The media id is sent as text.
            val extraParams = mapOf(
                "lr_media_type" to 0,
                "lr_media_id" to mediaId.toString(),
                "vip_rights_name" to (item.name ?: ""),
                "lr_src_order" to position + 1,
                "lr_search_key" to searchKey,
                "lr_trace_id" to traceId,
                "lr_search_id" to searchId,
                "lr_pos" to 1,
                "lr_overall_pos" to 1
            )
            // The exposure identifier is the hash of the item id, so rebinding the same item
            // reuses the same identifier.
            ExposureReporter.reporter().reportElement(binding.root, "vip_rights_entrance", item.id.hashCode(), extraParams)
        }
    }
}

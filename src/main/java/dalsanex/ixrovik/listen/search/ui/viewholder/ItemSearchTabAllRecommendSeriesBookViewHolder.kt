package dalsanex.ixrovik.listen.search.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.listen.databinding.SearchItemTabAllRecommendSeriesBookBinding
import exposure.ExposureReporter
import router.ActionRouter

/**
 * A book of a recommended series in the "all" tab: its cover and its name (the searched keyword
 * marked, at most [nameLines] lines). A click opens the book (entity type 1) or program detail.
 */
class ItemSearchTabAllRecommendSeriesBookViewHolder(
    private val binding: SearchItemTabAllRecommendSeriesBookBinding,
    nameLines: Int
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.tvName.maxLines = nameLines
    }

    /** The view the resource's click exposure is reported on. */
    fun getReportView(): View = binding.ivCover

    fun bind(keyword: String, moduleTitle: String?, moduleId: String?, moduleExtra: String?, data: SearchResourceItemNew) {
        ImageLoader.loadImage(binding.ivCover, data.cover)
        binding.tvName.text = DensityUtil.highlightKeyword(data.name ?: "", keyword, "#fe6c35")
        itemView.setOnClickListener { v ->
            ExposureReporter.getInstance().reportElement(v, "search_module_resource",
                mapOf("lr_module_title" to moduleTitle, "lr_module_id" to moduleId, "lr_module_extra" to moduleExtra, "lr_element_val" to data.id))
            ActionRouter.getInstance().build(if (data.entityType == 1) 0 else 2).withLong("id", data.id).navigate()
        }
    }

    companion object {
        fun create(parent: ViewGroup, nameLines: Int): ItemSearchTabAllRecommendSeriesBookViewHolder =
            ItemSearchTabAllRecommendSeriesBookViewHolder(
                SearchItemTabAllRecommendSeriesBookBinding.inflate(LayoutInflater.from(parent.context), parent, false), nameLines
            )
    }
}

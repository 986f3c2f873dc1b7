package dalsanex.ixrovik.listen.search.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.search.data.SearchExclusiveCarouselView
import exposure.ExposureReporter

/**
 * The top card's banner pages, one image a carousel. With more than one carousel the pages loop:
 * the pager holds [Int.MAX_VALUE] virtual pages, page n showing carousel n % [getRealCount].
 */
class SearchTopCardBannerAdapter : RecyclerView.Adapter<SearchTopCardBannerAdapter.Holder>() {

    private val items = ArrayList<SearchExclusiveCarouselView>()
    private var clickListener: ((View, Int) -> Unit)? = null
    private var exposureElementId: String? = null
    private var exposureId = 0
    private var exposureParams: Map<String, Any?>? = null

    fun submitList(list: List<SearchExclusiveCarouselView>) {
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    fun getRealCount(): Int = items.size

    /** [listener] hears a tapped page and the index of its carousel. */
    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        clickListener = listener
    }

    /** Each page shown is reported as the element [elementId] ([id], [params]). */
    fun setExposureParams(elementId: String, id: Int, params: Map<String, Any?>) {
        exposureElementId = elementId
        exposureId = id
        exposureParams = params
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items.size > 1) Int.MAX_VALUE else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val index = position % items.size
        ImageLoader.loadImage(holder.imageView, items[index].imageUrl)
        holder.imageView.setOnClickListener { clickListener?.invoke(it, index) }
        exposureElementId?.let { ExposureReporter.reporter().reportElement(holder.imageView, it, exposureId, exposureParams) }
    }

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}

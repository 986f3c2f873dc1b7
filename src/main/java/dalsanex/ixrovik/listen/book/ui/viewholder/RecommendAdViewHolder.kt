/*
 * Shows an advert card in the recommendation feed. bind fills the title, subtitle and icon from a
 * ClientAdvert and passes taps on the card to AdvertClickHandler. setClickListener lets the caller
 * decide what the close button does. reportExposure reports the advert with a row and column that
 * the caller supplies, unlike the activity holder, which derives them itself.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.advert.AdvertClickHandler
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageAdItemBinding
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter

class RecommendAdViewHolder(
    val viewBinding: LayoutRecommendPageAdItemBinding
) : RecyclerView.ViewHolder(viewBinding.root) {

    /**
     * lr_source_type and lr_ad_type are the same constants for every advert. feedRow and
     * feedColumn are joined as "row,column", so 2 and 1 give "2,1".
     */
    fun reportExposure(adInfo: ClientAdvert, moduleId: Int, moduleName: String, moduleOrder: Int, feedRow: Int, feedColumn: Int) {
        val params = mutableMapOf<String, Any>(
            "lr_ad_id" to adInfo.id,
            "lr_ad_title" to (adInfo.text ?: ""),
            "lr_pt" to adInfo.action,
            "lr_target" to (adInfo.url ?: ""),
            "lr_module_id" to moduleId,
            "lr_module_name" to moduleName,
            "lr_module_order" to moduleOrder,
            "lr_source_type" to 3,
            "lr_ad_source_type" to adInfo.sourceType,
            "lr_ad_type" to 46,
            "lr_feed_order" to "$feedRow,$feedColumn"
        )

        ExposureReporter.getReporter().reportElement(
            viewBinding.root,
            "advert",
            viewBinding.root.hashCode(),
            params
        )
    }

    fun bind(adInfo: ClientAdvert) {
        // Null text and desc become empty strings, so a recycled holder does not keep the previous
        // advert's text.
        viewBinding.title.text = adInfo.text ?: ""
        viewBinding.subtitle.text = adInfo.desc ?: ""
        ImageLoader.loadImage(viewBinding.cover, adInfo.icon)
        viewBinding.root.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // The advert is handled together with its own advertType.
            AdvertClickHandler.handleClick(adInfo, adInfo.advertType)
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    /**
     * Each call replaces the close button's listener, and the holder does nothing else on close.
     * The caller's lambda runs between the EventCollector before-click and after-click calls.
     */
    fun setClickListener(listener: () -> Unit) {
        viewBinding.closeAdButton.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            listener()
            EventCollector.getInstance().onViewClicked(v)
        }
    }

    companion object {
        /**
         * Inflates unattached, leaving RecyclerView to add the view.
         */
        fun create(parent: ViewGroup): RecommendAdViewHolder {
            val binding = LayoutRecommendPageAdItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return RecommendAdViewHolder(binding)
        }
    }
}

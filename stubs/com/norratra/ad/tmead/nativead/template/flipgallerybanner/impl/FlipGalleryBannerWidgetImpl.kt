// Stand-in for the ad SDK's flip gallery-banner implementation (the SDK's own view logic, not
// rebuilt): its cards show each card's image address and subtitle as text; scaling animates the
// whole widget to the config's scale factors and back, then calls back.
package com.norratra.ad.tmead.nativead.template.flipgallerybanner.impl

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norratra.ad.adapter.GalleryBannerAdapter
import com.norratra.ad.tmead.nativead.template.flipgallerybanner.FlipGalleryBannerWidget
import com.norratra.ad.tmead.nativead.template.flipgallerybanner.FlipGalleryBannerWidgetConfig
import com.norratra.ad.tmead.nativead.template.gallerybanner.GalleryBannerWidgetConfig

class FlipGalleryBannerWidgetImpl(private val widget: FlipGalleryBannerWidget) {

    var subTitleFadeDuration = 0L
        private set

    fun createAdapter(context: Context, config: GalleryBannerWidgetConfig, needPlayVideo: Boolean): GalleryBannerAdapter {
        val cards = config.bannerInfo.childInfo.filter { it.isValid() }
        return object : GalleryBannerAdapter() {
            override fun getItemCount() = cards.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val card = cards[position]
                (holder.itemView as TextView).text = listOfNotNull(card.subTitle, card.imageUrl).joinToString("\n")
            }
        }
    }

    fun onAttachedToWindow() {}
    fun pause() { widget.animate().cancel() }
    fun resume() {}
    fun release() { widget.animate().cancel() }

    fun setSubTitleFadeDuration(duration: Long) {
        subTitleFadeDuration = duration
    }

    fun startScaleUp(callback: (() -> Unit)?) {
        val config = widget.config as? FlipGalleryBannerWidgetConfig
        widget.animate().scaleX(config?.scaleFactorX ?: 1f).scaleY(config?.scaleFactorY ?: 1f)
            .setDuration(config?.scaleUpDuration ?: 0L).withEndAction { callback?.invoke() }.start()
    }

    fun startScaleDown(callback: (() -> Unit)?) {
        val config = widget.config as? FlipGalleryBannerWidgetConfig
        widget.animate().scaleX(1f).scaleY(1f)
            .setDuration(config?.scaleDownDuration ?: 0L).withEndAction { callback?.invoke() }.start()
    }
}

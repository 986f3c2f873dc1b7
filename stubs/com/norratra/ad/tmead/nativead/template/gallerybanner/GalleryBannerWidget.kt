// Stand-in for the ad SDK's gallery-banner template widget (the SDK's own view, not rebuilt): a
// horizontal list of the banner's cards from the adapter it creates; no video plays and nothing
// scrolls by itself.
package com.norratra.ad.tmead.nativead.template.gallerybanner

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norratra.ad.adapter.GalleryBannerAdapter

open class GalleryBannerWidget(val config: GalleryBannerWidgetConfig) : FrameLayout(config.context) {

    /** Whether the widget is paused (by its host's lifecycle) or released. */
    var paused = false
        private set
    var released = false
        private set

    private val list = RecyclerView(config.context).apply {
        layoutManager = LinearLayoutManager(config.context, LinearLayoutManager.HORIZONTAL, false)
    }

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    open fun createAdapter(context: Context, config: GalleryBannerWidgetConfig, needPlayVideo: Boolean): GalleryBannerAdapter =
        object : GalleryBannerAdapter() {
            override fun getItemCount() = 0
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(FrameLayout(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (list.adapter == null) list.adapter = createAdapter(context, config, config.bannerInfo.autoPlay == true)
    }

    open fun pause() {
        paused = true
    }

    open fun resume() {
        paused = false
    }

    open fun release() {
        released = true
        list.adapter = null
    }
}

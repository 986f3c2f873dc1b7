// Stand-in for the ad SDK's native ad: the creative's texts and image, bound to the app's views.
// No ad service is reached; a click on an action button only tells the listener, and nothing
// pays out by itself.
package com.norratra.ad.integration.nativead

import android.view.View
import com.norratra.ad.adapter.common.stat.MadReportEvent

open class TMENativeAdAsset(
    val title: String? = null,
    val description: String? = null,
    val iconImage: Image? = null,
    val verifyContent: String? = null,
    private val extras: Map<String, Any> = emptyMap(),
) {
    class Image(val imageUrl: String?)

    private var passThrough: HashMap<String, Any>? = null
    private var listener: TMENativeAdEventListenerAdapter? = null

    /** Events the app reported on this ad, oldest first. */
    val reportedEvents = mutableListOf<MadReportEvent>()

    fun setReportPassThroughMap(map: HashMap<String, Any>) {
        passThrough = map
    }

    fun bindViews(
        container: TMENativeAdContainer,
        template: TMENativeAdTemplate,
        clickViews: List<View>?,
        listener: TMENativeAdEventListenerAdapter,
    ) {
        this.listener = listener
        (template.actionButtons + clickViews.orEmpty()).forEach { view ->
            view.setOnClickListener { callOnClick("") }
        }
    }

    fun callOnClick(from: String) {
        listener?.onADClick()
    }

    /**
     * Plays the part of the user coming back from the ad's landing page after [stayTime] ms (a
     * test's call; the SDK tells this after a real jump).
     */
    fun returnFromLandingPage(stayTime: Long) {
        listener?.onAdJumpActionCall(com.norratra.ad.tmead.nativead.widget.AdJumpActionInfo(2, stayTime))
    }

    fun onMadEvent(event: MadReportEvent) {
        reportedEvents.add(event)
    }

    fun getExtra(key: String): Any? = extras[key]

    /** Named events the app reported on this ad (name and values), oldest first. */
    val namedEvents = mutableListOf<Pair<String, Any?>>()

    fun onEvent(name: String, params: Any?) {
        namedEvents.add(name to params)
    }
}

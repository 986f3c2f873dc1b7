// Stand-in for Kuikly's launch timing (the maker's Kuikly renderer is not served).
package com.tencent.kuikly.core.render.android.performace.launch

/** When the page was asked for and when its first tree was drawn (ms since the epoch). */
class KRLaunchData(val pageLoadStart: Long, val firstPaintEnd: Long) {
    val totalCost: Long get() = firstPaintEnd - pageLoadStart

    override fun toString(): String = "KRLaunchData(totalCost=$totalCost)"
}

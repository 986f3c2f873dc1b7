/*
 * A serializable recommendation entry that pairs a display type with an optional online anchor.
 */
package dalsanex.ixrovik.home.model

import java.io.Serializable

data class LiveTabRecommendInfo(
    val showType: Int = 0,
    val onlineAnchor: OnlineAnchorView? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -20705
    }
}

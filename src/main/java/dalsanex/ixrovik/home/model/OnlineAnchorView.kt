/*
 * Serializable anchor data with ids and cover kept as nullable strings, and status flags as ints
 * that default to 0.
 */
package dalsanex.ixrovik.home.model

import java.io.Serializable

data class OnlineAnchorView(
    val kugouId: String? = null,
    val cover: String? = null,
    val isVoiceStar: Int = 0,
    val roomId: String? = null,
    val liveStatus: Int = 0,
    val entrySource: String? = null,
    val entryId: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -11
    }
}

/*
 * Serializable value for one highlight video entry, with every text field nullable and the play
 * count defaulting to 0.
 */
package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

data class HighlightVideoView(
    val thumbnail: String? = null,
    val videoUrl: String? = null,
    val desc: String? = null,
    val playCount: Long = 0,
    val episode: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9004L
    }
}

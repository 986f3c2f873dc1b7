/*
 * One carousel entry of the exclusive-book module; type holds a code from the constants below, and
 * its default 0 matches neither of them.
 */
package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

data class SearchExclusiveCarouselView(
    var type: Int = 0,
    var imageUrl: String? = null,
    var videoUrl: String? = null,
    var sort: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L

        /**
         * 视频
         */
        const val TYPE_VIDEO = 1

        /**
         * 动态图
         */
        const val TYPE_DYNAMIC = 2
    }
}

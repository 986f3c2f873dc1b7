/*
 * Serializable data class holding the fields for one recommendation entrance report. Equality,
 * hashing and copy are built from the constructor values.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import java.io.Serializable

data class RecommendGlobalFreeEntranceInfoNew(
    val view: Any?,
    val traceId: String,
    val pageId: String = "",
    val styleId: String = "",
    val styleType: Int = STYLE_TYPE_NORMAL,
    val mainTitle: String = ""
) : Serializable {
    /**
     * Style codes run from 0 to 6. A caller that omits styleType gets STYLE_TYPE_NORMAL, and
     * omitted strings default to empty.
     */
    companion object {
        const val STYLE_TYPE_NORMAL = 0
        const val STYLE_TYPE_LOW_TIME = 1
        const val STYLE_TYPE_TASK_GUIDE = 2
        const val STYLE_TYPE_CUMULATIVE_PLAY = 3
        const val STYLE_TYPE_PLAY_DURATION_FULL = 4
        const val STYLE_TYPE_NORMAL_NO_TIME = 5
        const val STYLE_TYPE_NORMAL_COUNTDOWN = 6
    }
}

/*
 * Immutable BaseModel record pairing a required source code with an optional source title and
 * untyped payload.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LiveMoreEntranceInfo(
    val any: Any?,
    /**
     * scr_id(int)
     */
    val srcId: Int,
    /**
     * scr_title(string)
     */
    val srcTitle: String?
) : BaseModel() {
    companion object {
        /**
         * Fixed serialization version ID that keeps stored instances readable across builds.
         */
        private const val serialVersionUID: Long = -74563427601549L
    }
}

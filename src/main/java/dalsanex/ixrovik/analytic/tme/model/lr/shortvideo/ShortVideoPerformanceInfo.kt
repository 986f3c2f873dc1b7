/*
 * Data class holding a performance value for one media item. Only pValue is var, so it can be
 * reassigned after construction, and extraParam defaults to null.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.shortvideo

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class ShortVideoPerformanceInfo(
    val pType: Int,
    var pValue: Long,
    val mediaType: Int,
    val mediaId: Long,
    val extraParam: String? = null,
) : BaseModel() {
    companion object {
        private const val serialVersionUID: Long = -27383
    }
}

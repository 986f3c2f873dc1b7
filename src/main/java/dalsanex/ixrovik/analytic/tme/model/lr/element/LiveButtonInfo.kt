/*
 * Immutable BaseModel record holding a live room ID, an anchor ID and a required source ID.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class LiveButtonInfo(
    val any: Any?,

    /**
     * 直播间ID
     */
    val roomId: String?,

    /**
     * 主播ID
     */
    val anchorId: Long?,

    /**
     * 来源Id
     */
    val sourceFrom: Int
) : BaseModel() {

    companion object {
        /**
         * Fixed serialization version ID; changing it breaks reading previously serialized
         * instances.
         */
        private const val serialVersionUID: Long = -26603L
    }
}

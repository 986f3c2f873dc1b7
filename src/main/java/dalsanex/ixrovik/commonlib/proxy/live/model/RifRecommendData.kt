/*
 * Holds a page of recommended entries with a size count and refer id; each entry carries user,
 * room, image and link fields.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class RifRecommendData(
    val rifList: List<RifRecommendInnerData>?,
    val size: Long,
    val referId: String?
): BaseModel() {
    companion object {
        private const val serialVersionUID: Long = 3644943149863772774
    }

    /**
     * Every parameter has a default, so an entry can be built with no arguments; userId and pt
     * default to 0, the rest to null.
     */
    data class RifRecommendInnerData(
        val userId: Long = 0L,
        val nickname: String? = null,
        val cover: String? = null,
        val label: String? = null,
        val roomId: String? = null,
        val recommendReason: String? = null,
        val imgPath: String? = null,
        val originVideoCover: String? = null,
        val pt: Long = 0,
        val url: String? = null
    ) : BaseModel() {
        companion object {
            private const val serialVersionUID: Long = -3591026902562217630
        }
    }
}

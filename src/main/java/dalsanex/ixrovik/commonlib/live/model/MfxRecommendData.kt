/*
 * Immutable recommendation record based on BaseModel; every field defaults to zero or null, except
 * the nullable refer, which defaults to 0.
 */
package dalsanex.ixrovik.commonlib.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 *
 * 麦风秀推荐信息.
 */
data class MfxRecommendData(
    val kugouId: Long = 0,
    val img: String? = null,
    val roomId: String? = null,
    val entrySource: String? = null,
    val entryId: String? = null,
    val refer: Int? = 0,
    val tips: String? = null,
    val pt: Long = 0,
    val url: String? = null
) : BaseModel() {
    companion object {
        private const val serialVersionUID = -3591026902562211613L

    }
}

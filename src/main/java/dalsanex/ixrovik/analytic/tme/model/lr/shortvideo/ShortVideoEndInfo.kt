/*
 * Data class for the exit event. It holds a media type and id, plus durations and a source id that
 * default to 0 when omitted. An explicit null passed for any of them stays null.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.shortvideo

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * 短视频退出播放页
 */
data class ShortVideoEndInfo(
    val mediaType: Int,
    val mediaId: Long,
    val mediaDuration: Long? = 0,
    val playDuration: Long? = 0,
    val srcId: Int? = 0,
) : BaseModel() {
    companion object {
        private const val serialVersionUID: Long = -122
    }
}

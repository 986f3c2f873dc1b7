/*
 * Report data for a voice prompt window, identifying the resource, its audio and the slot type; it
 * extends BaseModel instead of implementing Serializable directly.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.custom

import dalsanex.ixrovik.basedata.BaseModel

/**
 * 语音提示窗口
 */
data class VoicePromptReportInfo (
        val lrMediaId: String,          // 资源ID(专辑的Id，播单id，电台id等)
        val lrMediaType: Int,           // 资源类型（专辑，播单，电台，榜单等）
        val lrMediaName: String,        // 资源名称
        val dtAudioContentId: String,   // 音频ID
        val lrBizType: Int              // 运营位类型
) : BaseModel() {
        /**
         * The AUDIO_TYPE constants number the prompt cases 0 to 5, with AUDIO_TYPE_OTHER as 0 for
         * any case the others don't cover; none is referenced by the fields declared here.
         */
        companion object {
                const val AUDIO_TYPE_OTHER = 0
                /**
                 * 1-正常播放（时长用完守候后）
                 */
                const val AUDIO_TYPE_PAY = 1
                /**
                 * 2-时长用完（开始命中时）
                 */
                const val AUDIO_TYPE_TIME_USE_UP = 2
                /**
                 * 3-时长用完即将守候
                 */
                const val AUDIO_TYPE_TIME_COMING_OVER = 3
                /**
                 * 4-听书历史
                 */
                const val AUDIO_TYPE_LISTEN_HISTORY = 4
                /**
                 * 5-听满30分钟
                 */
                const val AUDIO_TYPE_LISTEN_MORE_THIRTY_MINUTE = 5
        }
}

/*
 * Serializable reference to a live room by type and id.
 */
package dalsanex.ixrovik.commonlib.live.model

import java.io.Serializable

data class LiveList(var liveType: Long,
                    var liveId: String): Serializable {

    /**
     * The no-argument form sets liveType to -1 and liveId to empty, which matches neither room
     * constant.
     */
    constructor() : this(-1, "")

    /**
     * Room type codes are 1 for video rooms and 2 for audio rooms.
     */
    companion object {
        /**
         * 视频直播
         */
        const val VIDEO_ROOM = 1

        /**
         * 语音直播
         */
        const val AUDIO_ROOM = 2
    }
}

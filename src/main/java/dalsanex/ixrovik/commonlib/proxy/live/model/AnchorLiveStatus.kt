/*
 * Wraps per-user live-status entries, each giving a room, a start time and a status code.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import dalsanex.ixrovik.commonlib.basedata.BaseModel

data class AnchorLiveStatus(val liveStatusList: List<LiveStatus>? = null) : BaseModel() {

    data class LiveStatus(
        val userId: Long = 0, val liveStatus: Int = 0,
        val roomId: String? = null, val liveStartTime: Long = 0
    ) : BaseModel() {

        /**
         * Only status code 1 counts as live; any other value, including the default 0, does not.
         */
        fun isLive(): Boolean {
            return liveStatus == 1
        }

        companion object {
            private const val serialVersionUID = -3137666881357718819L
        }
    }

    companion object {
        private const val serialVersionUID = -1L
    }
}

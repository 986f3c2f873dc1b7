/*
 * Copies the offset and status from a SeiSongStatusInfo message into a plain object.
 */
package com.lordaren.rif.business.module.song.data

import proto_sing_song.SeiSongStatusInfo

/**
 * 歌曲同步偏移数据
 */
class SyncOffsetData {
    /**
     * 偏移量
     */
    var offset: Long = 0

    /**
     * 状态
     */
    var status: Long = 0

    companion object {
        /**
         * Returns null when the message is null, so callers must check the result before reading
         * offset or status.
         */
        fun obtain(seiMsg: SeiSongStatusInfo?): SyncOffsetData? {
            if (seiMsg != null) {
                return SyncOffsetData().apply {
                    offset = seiMsg.offset
                    status = seiMsg.status
                }
            }

            return null
        }
    }
}

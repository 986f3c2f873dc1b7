/*
 * Lists a song's download states as integer constants on a source-only annotation, with -1 for
 * error and 0 for none.
 */
package com.lordaren.rif.business.module.song.data

@Retention(AnnotationRetention.SOURCE)
annotation class SongState {

    companion object {
        const val STATE_ERROR = -1

        const val STATE_NONE = 0

        /**
         * 下载中
         */
        const val STATE_DOWNLOADING = 1
        /**
         * 下载完成
         */
        const val STATE_DOWNLOADED = 2
    }
}

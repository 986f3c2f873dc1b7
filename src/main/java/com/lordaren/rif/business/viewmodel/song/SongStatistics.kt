/*
 * Holds the sub-module ID strings attached to statistics events. They are grouped into two
 * source-retention annotation classes whose companion objects carry the constants. SongSubModule
 * values are what SongViewModel passes as subModuleId for song panel clicks, while
 * ConsoleSubModule lists switch and volume controls.
 */
package com.lordaren.rif.business.viewmodel.song

class SongStatistics {

    /**
     * 歌曲模块页面内子模块 ID
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SongSubModule {
        companion object {
            /**
             * 搜索（进入搜索歌曲页面的位置）
             */
            const val SEARCH = "search"

            /**
             * 添加
             */
            const val ADD_SONG = "add_song"

            /**
             * 歌词
             */
            const val LYRIC = "lyrics"

            /**
             * 批量操作
             */
            const val BATCH = "batch_operation"
        }
    }

    /**
     * Sub-module IDs for console controls: the ear monitor, accompaniment and lyric switches, and
     * the voice and background volumes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConsoleSubModule {
        companion object {
            /**
             * 耳返开关
             */
            const val EAR_MONITOR = "earphone_listen_switch"

            /**
             * 伴唱开关
             */
            const val ACCOMPANY = "comp_switch"

            /**
             * 歌词开关
             */
            const val LYRIC = "lyrics_switch"

            /**
             * 人声音量
             */
            const val CAPTURE_VOLUME = "voice_volume"

            /**
             * 背景音乐音量
             */
            const val BG_VOLUME = "accompaniment_speakers"
        }
    }

}

/*
 * Source-only annotation whose companion holds three integer codes, with dismissal at minus one.
 */
package com.lordaren.rif.business.viewmodel.song.model

@Retention(AnnotationRetention.SOURCE)
annotation class ControlFrom {
    companion object {
        const val FROM_SONG_PANEL = 0
        const val FROM_MORE = 1
        const val FROM_DISMISS = -1
    }
}

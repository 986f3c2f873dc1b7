/*
 * Source-retained marker for Int room-type fields, listing three audio room kinds and an INVALID
 * value.
 */
package com.lordaren.rif.framework.core.define

@Retention(AnnotationRetention.SOURCE)
annotation class RoomType {
    companion object {
        const val INVALID: Int = 999999999

        const val AUDIO: Int = 3
        const val AUDIO_OFFICIAL: Int = 5
        const val AUDIO_CDN: Int = 6
    }
}

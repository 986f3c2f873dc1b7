/*
 * Source-only int constants for a progress media type: none, video link or audio link.
 */
package com.lordaren.rif.business.delegate.pk.widget

@Retention(AnnotationRetention.SOURCE)
annotation class ProgressMediaType {
    companion object {
        const val NONE = -1
        const val VIDEO_LINK = 0
        const val AUDIO_LINK = 1
    }
}

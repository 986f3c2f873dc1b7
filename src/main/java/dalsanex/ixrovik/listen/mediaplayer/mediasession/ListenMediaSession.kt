package dalsanex.ixrovik.listen.mediaplayer.mediasession

import android.support.v4.media.MediaMetadataCompat
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder

/** The media session of the listening player: what the system's controls show of the playing chapter. */
open class ListenMediaSession {

    /**
     * Puts the playing chapter's name, its book's name and duration into [builder]; with [aiAudio]
     * while the AI-audio clip plays, whose own length is not the chapter's.
     */
    open fun applyMetadata(builder: MediaMetadataCompat.Builder, aiAudio: Boolean) {
        val chapter = PlayingChapterHolder.getPlayingChapter() ?: return
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, chapter.chapterName)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, chapter.parentName)
        if (!aiAudio) builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, chapter.timeLength * 1000L)
    }
}

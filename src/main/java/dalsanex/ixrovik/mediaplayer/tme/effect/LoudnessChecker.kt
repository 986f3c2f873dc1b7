package dalsanex.ixrovik.mediaplayer.tme.effect

import android.os.Bundle
import dalsanex.ixrovik.mediaplayer.base.MusicItem

/**
 * Whether a chapter's audio carries the loudness data that the sound SDK's loudness protection
 * needs: the chapter's play data says so under [KEY_LOUDNESS].
 */
object LoudnessChecker {

    const val KEY_LOUDNESS = "loudness"

    fun isSupported(chapter: Bundle?): Boolean = chapter?.getBoolean(KEY_LOUDNESS, false) == true

    fun isCurrentChapterSupported(item: MusicItem<*>?): Boolean = item?.extraMap?.get(KEY_LOUDNESS) == true
}

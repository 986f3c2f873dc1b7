package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem

object MediaPlayerUtils {
    /** Whether [item] is the one the service plays now: the same item, or the same chapter of the same resource. */
    @JvmStatic
    fun isCurrentPlayItem(item: MusicItem<*>?): Boolean {
        val current = PlayerManager.getInstance().controller?.currentMusicItem ?: return false
        if (item == null) return false
        if (item === current) return true
        val chapter = item.data as? ResourceChapterItem ?: return false
        return chapter.uniqueKey == (current.data as? ResourceChapterItem)?.uniqueKey
    }
}

package j7

import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ResourcePlayHelper
import wf.PlayerManager

/**
 * Plays a detail page's resource (publish type 2 a program, else a book). When the player holds a
 * chapter of it, the player goes on (or pauses, while it plays) and the page hears that it has a
 * playing resource; otherwise the player page opens on the resource and starts it.
 */
object DetailPlayHelper {
    @JvmStatic
    fun play(detail: ResourceDetail, publishType: Int, callback: (Boolean) -> Unit) {
        val chapter = PlayingChapterHolder.getPlayingChapter()
        val player = PlayerManager.getInstance().getPlayerController()
        val holdsIt = chapter != null && chapter.parentId == detail.id && player != null
        if (holdsIt) {
            if (player!!.isPlaying()) player.pause() else player.play()
        } else {
            ResourcePlayHelper.playResource(if (publishType == 2) 2 else 1, detail.id)
        }
        callback(holdsIt)
    }

    /** [play] under the name the privilege tab's sound card calls. */
    @JvmStatic
    fun playResource(detail: ResourceDetail, publishType: Int, callback: (Boolean) -> Unit) = play(detail, publishType, callback)

    /** The page goes away: nothing is held between plays, so there is nothing to let go. */
    @JvmStatic
    fun release() = Unit
}

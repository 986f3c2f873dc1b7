package playback

import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.toPublishType
import router.RouterFacade

/**
 * "Listen to all" of an SVIP highlight video, from its [episode] of the resource ([publishType] 2
 * a program, else a book). When the player already holds the resource, [callback] hears true and
 * the page opens the player on it; otherwise the player page opens on the resource at that episode
 * and [callback] hears false.
 */
object HighlightPlayHelper {

    @JvmStatic
    fun playFrom(detail: ResourceDetail, publishType: Int, episode: Int, callback: (Boolean) -> Unit) {
        val holdsIt = PlayingChapterHolder.getPlayingChapter()?.parentId == detail.id
        if (!holdsIt) {
            RouterFacade.getInstance().build("/listen/media_player")
                .withLong("id", detail.id)
                .withInt("publish_type", toPublishType(publishType))
                .withLong("section", episode.toLong())
                .withBoolean("auto_play", true)
                .navigation()
        }
        callback(holdsIt)
    }

    /** The page goes away: nothing is held between plays. */
    @JvmStatic
    fun release() = Unit
}
